package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

public class ItemGroupActions {

    public static final boolean enabled = true;

    // Encoded property keys and log messages, decoded at class load
    private static final String[] STRINGS;

    static {
        String[] strings = new String[13];
        int count = decode(strings, 0, "", '\u000e', 50);
        decode(strings, count, "", '$', 55);
        STRINGS = strings;
    }

    /**
     * Decode the length-prefixed segments of the given data into the target array.
     * The first segment has the given length; every further segment is preceded
     * by a char holding its length.
     *
     * @return The number of filled entries of the target array
     */
    private static int decode(String[] target, int count, String data, int firstLength, int key) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            if (data.isEmpty()) {
                java.util.Arrays.fill(target, "");
                return count;
            }
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ keyAt(i)));
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    // XOR value for the given position within a segment
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 125;
            case 1:
                return 49;
            case 2:
                return 32;
            case 3:
                return 46;
            case 4:
                return 17;
            case 5:
                return 13;
            default:
                return 5;
        }
    }

    /** Safely read a string property from a DocumentNode. */
    public static String readStringProperty(DocumentNode m) {
        Object v = m.getProperty(STRINGS[6]);
        if (v == null)
            return null;
        if (v instanceof String)
            return (String) v;
        return v.toString();
    }

    /**
     * Determine the {@link ElementType2} group of the given {@link SyncEntry}.
     * If the entry or its import result is missing, {@link ElementType2#NULL} is returned.
     * A type other than {@link ElementType2#Subscriptions} is returned as is.
     * Otherwise {@link ElementType2#Subscriptions} is returned if no validation result
     * is assigned yet, and {@link ElementType2#ValidationProcess} if one is.
     *
     * @param entry The corresponding {@link SyncEntry} entry, may be null
     * @return The group type, never null
     */
    @NotNull
    public static ElementType2 getStatus(@Nullable SyncEntry entry) {
        if (entry == null) {
            return ElementType2.NULL;
        }
        ImportResult ie = entry.getResult();
        if (ie == null)
            return ElementType2.NULL;
        ElementType2 et = ie.getType();
        if (et != ElementType2.Subscriptions)
            return et;

        ValidationResult vc = entry.status();
        return vc == null ? ElementType2.Subscriptions : ElementType2.ValidationProcess;
    }

    /**
     * Extract the {@link DocumentNode} for the given status from the group
     * of the given {@link ActiveItem}.
     *
     * @param status The given status
     * @param g The corresponding {@link ActiveItem}
     * @return The {@link DocumentNode} element for the given status,
     *         or null if the item or its group is missing.
     */
    public static @Nullable DocumentNode getEntryForStatus(@NotNull ElementType2 status, @Nullable ActiveItem g) {
        if (g == null) {
            return null;
        }
        if (g.getSettings() == null) {
            return null;
        }
        return g.getSettings().getConfig(status).getBounds();
    }

    /**
     * Retrieve the corresponding element of the given {@link SyncEntry}.
     * The returned {@link DocumentNode} is extracted based on the status of the entry.
     *
     * @param e The given entry
     * @return The corresponding element or null
     */
    public static @Nullable DocumentNode getEntryForItem(@NotNull SyncEntry e) {
        ElementType2 status = getStatus(e);
        return getEntryForStatus(status, e.getOwner());
    }

    /**
     * Enqueue the deletion of the item group of the given entry.
     * The group config is chosen by whether the entry has a validation result
     * and then narrowed down to the given path.
     *
     * @param entry The given entry, may be null
     * @param appPath The path used to look up the config
     * @param deleteFiles Passed on with the delete action
     * @return true if a deleteItemGroup-action is enqueued,
     *         false otherwise
     */
    static boolean deleteItemGroup(SyncEntry entry, @NotNull Path appPath, boolean deleteFiles) {
        // Ensure an entry object is present
        if (entry == null) {
            return false;
        }
        ValidationResult vc = entry != null ? entry.status() : null;

        // Ensure an active group is available
        RootGroups g = entry.getOwner() == null ? null : entry.getOwner().getSettings();
        if (g == null) {
            return false;
        }

        // Ensure a config for the relevant status exists
        BaseConfig config = g.getConfig(vc == null ? ElementType2.Subscriptions : ElementType2.ValidationProcess);
        if (config == null) {
            return false;
        }

        // Ensure a config for the given path can be found
        config = BaseConfig.findByPath(config, appPath);
        if (config == null) {
            return false;
        }

        // Locate element to delete
        DocumentNode m = config == null ? null : config.getBounds();
        if (m == null) {
            return false;
        }
        Application app = Application.getInstance();
        if (app == null) {
            return false;
        }

        // Build properties
        PropertyMap actionMap = new PropertyMap();
        actionMap.put(STRINGS[2], m);
        actionMap.put(STRINGS[0], true);
        actionMap.put(STRINGS[3], deleteFiles);

        // Enqueue deleteItemGroup action
        AppContext3.getInstance().dispatch(ActionKind.DELETE_ITEM_GROUP, actionMap);
        Log.logger.error(STRINGS[7]);
        return true;
    }

    /**
     * Run a background job for the given entry
     * while showing a progress bar with a message.
     * @param toReload  The corresponding {@link DocumentNode}
     * @param entry     The corresponding {@link SyncEntry}
     * @param app       The corresponding instance of {@link Application}
     * @return CompletableFuture<Boolean> completed with true if the job produced a result
     */
    static CompletableFuture<Boolean> runWithProgress(DocumentNode toReload, SyncEntry entry, Application app) {
        Application.getInstance().prepareReload();

        // Display progress bar and message
        Factory factory = app.getFactory();
        final Entry progress = factory.createProgress(Messages.format(STRINGS[5]), 0);
        final TaskStatus progressView = (TaskStatus) progress;
        SwingUtilities.invokeLater(() -> factory.show(progressView));

        ImportSettings job = new ImportSettings(app, entry.getSourcePath().toFile());
        job.setForce(false);
        job.setRecursive(false);
        job.setCleanup(false, false, false);
        job.setVerbose(false);
        ImportController.getArguments();
        job.setSilent(true);
        job.setDryRun(false);
        job.setNotify(false);
        job.setKeepOpen(true);
        job.setTarget(toReload);
        job.setAsync(false);
        if (progressView != null) {
            job.setProgressListener(progressView.getProgressListener());
        }
        job.setInteractive(false);
        Log.logger.debug(STRINGS[1]);

        // Launch background work (that's why we use a CompletableFuture)
        final BackgroundTask bt = new BackgroundTask(job);
        CompletableFuture<Boolean> future = new CompletableFuture<>();

        bt.setOnFinished(() -> {
            Log.logger.debug(STRINGS[12]);
            if (progressView != null) {
                progressView.setProgress(100f);
            }

            // Replace the progress bar by a message
            String title = Messages.format(STRINGS[11]);
            ActionListener al = l -> app.openDetails();
            Entry message = factory.createMessage(title, Messages.format(STRINGS[4]),
                    Messages.format(STRINGS[8]), al);
            factory.replace(progress, message);
            factory.show(message);

            // Apply the result of the background task to the entry
            BaseConfig updated = bt.getResult();
            applyItemGroupUpdates(entry, updated);
            future.complete(updated != null);
        });
        bt.execute();
        if (MarkerState.getCurrent() == null) {
            ImportController.launch(new String[1]);
        }
        // Let caller handle completion and success of future
        return future;
    }

    private static boolean applyItemGroupUpdates(@NotNull SyncEntry entry, @Nullable BaseConfig updated) {
        if (updated == null) {
            return false;
        }
        // Copy path and dates of the entry into the updated config
        Metadata m = updated.getMetadata();
        String repr = entry.getSourcePath().toString();
        m.put(STRINGS[9], (Object) repr);
        Date modifiedDate = entry.getModifiedDate(false);
        Date creationDate = entry.getCreationDate(false);
        updated.stamp(modifiedDate, false);
        updated.setCreated(creationDate);
        updated.setProperty(PropertyKeys.CREATED_TIME, creationDate.getTime(), false);
        updated.setProperty(PropertyKeys.OWNER, (Object) entry.getOwnerName(false), false);
        updated.setProperty(PropertyKeys.MODIFIED_TIME, updated.getModified().getTime(), true);
        updated.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);

        // Refresh all nodes, then take over the serial number
        updated.forEachConfig((Consumer<BaseConfig>) BaseConfig::validate);
        long serial = updated.getId();
        if (updated.getChildCount() == 1) {
            // Use serial number of the single sub node
            serial = updated.getChild(0).getId();
        }
        entry.setSerial(serial);

        // Align the import result of a registered config
        if (RootGroups.isRegistered(updated)) {
            ImportResult ie = updated.getImportResult();
            if (entry.getResult() != ie) {
                Log.logger.error(STRINGS[10]);
                updated.setImportResult(entry.getResult());
            }
        }
        entry.setState(ItemState.UP_TO_DATE);
        return true;
    }

    static ActionListener createActionListener(SyncEntry entry, Application app) {
        return createActionListenerWithCallback(entry, app, null);
    }

    static ActionListener createActionListenerWithCallback(SyncEntry entry,
                                                           @NotNull Application app, Runnable callback) {
        return l -> {
            // Clear and update the tracking of the entry
            app.getSyncs().remove(entry);
            app.getSyncs().update(entry);
            // Trigger optional callback
            if (callback != null) {
                callback.run();
            }
        };
    }
}
