/*
 * Connects an external request channel to the open document. handle reads a method name and a
 * numeric id from string parameters and logs them. It then either runs dispatch directly or, for
 * one method, queues dispatch through dispatchCommand and opens the shared service on a background
 * thread. dispatch lowercases the command and hands it to helpers that set a name pattern, colour
 * or highlight groups, move the camera, select nodes, open items, or download and import assets.
 * Imports run asynchronously and are tracked in the per-instance entries map by name, while the
 * service, level and string table are static and shared by every instance.
 */
package unnamed;

import annotations.NotNull;

import app.image.Asset;

import geometry.Vector3;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public abstract class ResourceLoader extends AppContext {
    static final String pathKey;
    static final String defaultKey;
    /**
     * Shared by all instances and replaced by setService. getService throws IllegalStateException
     * while this is null.
     */
    protected static AsyncRequestBase service;
    public static final int port = 14779;
    /**
     * Level handed to the service's open call. The static initializer sets it, and startSyncTask
     * and setLevel overwrite it.
     */
    protected static int level;
    /**
     * Each pair holds a map of string parameters and a consumer of such a map. The static
     * initializer creates it as an empty list.
     */
    protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingActions;
    /**
     * One ResourceEntry per asset key. loadFileAsync creates an entry the first time a key is
     * loaded. resolveTarget and findTarget look entries up to find the group and bounds of an
     * earlier import.
     */
    protected Map<String, ResourceEntry> entries = new HashMap<>();
    protected Direction[] selections = new Direction[2];
    protected String activeName;
    protected Handler[] handlers = new Handler[2];
    protected ResourceEntry activeEntry;
    protected boolean active;
    /**
     * Table of 144 strings built in the static initializer. Log formats, parameter keys and
     * command names are all read from it by index, so the indices used below must match the
     * table's layout.
     */
    private static final String[] strings;

    /**
     * Replaces the service for every instance. There is no null check, so passing null makes
     * getService throw again.
     */
    public static void setService(final AsyncRequestBase service) {
        ResourceLoader.service = service;
    }

    public static AsyncRequestBase getService() {
        if (ResourceLoader.service == null) {
            throw new IllegalStateException(ResourceLoader.strings[97]);
        }
        return ResourceLoader.service;
    }

    /**
     * This method is public and not final. sendRequest and refresh go through it, so a subclass
     * can route requests to a different service.
     */
    public AsyncRequestBase getServiceInstance() {
        return getService();
    }

    /**
     * Entry point for one request. The method name defaults to empty when absent, and the id comes
     * from readIntParam. Two method names are left out of the detailed log, one is logged through
     * toString and the rest with a format. One method, compared case-insensitively, goes through
     * startSyncTask; every other method, including an empty one, goes to dispatch with the
     * caller's result map.
     */
    @Override
    public boolean handle(final Map<String, String> params, final PropertyMap result) {
        final String method = params.getOrDefault(ResourceLoader.strings[91], "");
        final int id = readIntParam(params);
        Log.debug(ResourceLoader.strings[47], method, id);
        if (!ResourceLoader.strings[126].equalsIgnoreCase(method)
                && !ResourceLoader.strings[142].equalsIgnoreCase(method)) {
            if (ResourceLoader.strings[49].equalsIgnoreCase(method)) {
                Log.debug(params.toString());
            } else {
                Log.debug(ResourceLoader.strings[54], params);
            }
        }
        if (ResourceLoader.strings[84].equalsIgnoreCase(method)) {
            return this.startSyncTask(params, method, id);
        }
        return this.dispatch(method, id, params, result);
    }

    private boolean startSyncTask(final Map<String, String> params, final String s, final int n) {
        try {
            // dispatch is run inside dispatchCommand's callback with null in place of a result
            // map. Nothing from this path is written back into the caller's result.
            dispatchCommand(app -> this.dispatch(s, n, params, null), new ItemInfo(ResourceLoader.strings[96]));
            if (params.containsKey(ResourceLoader.strings[77])) {
                final String value = params.get(ResourceLoader.strings[70]);
                try {
                    // A parsable value replaces the shared level before the service is opened
                    // below. An unparsable value is logged and the previous level stays.
                    ResourceLoader.level = Integer.parseInt(value);
                }
                catch (NumberFormatException ex) {
                    Log.error(ResourceLoader.strings[136], value);
                }
            }
            if (!getService().isActive()) {
                // The open call runs on its own thread so handle can return without waiting. It
                // reads the shared level when the thread runs, not when the thread is created.
                new Thread(() -> {
                    try {
                        getService().open(ResourceLoader.level);
                    }
                    catch (Exception ex) {
                        Log.error(ResourceLoader.strings[39]);
                        Log.error(Log.stackTrace(ex));
                    }
                }).start();
            }
        }
        catch (Exception ex) {
            Log.error(ex.getMessage());
            Log.error(Log.stackTrace(ex));
        }
        // Returns true even when a step above threw; such failures are only logged.
        return true;
    }

    /**
     * Returns 0 when the id parameter is missing, empty or not an integer. For example, "12" gives
     * 12, while "x" logs a warning and gives 0.
     */
    protected static int readIntParam(final Map<String, String> map) {
        int value = 0;
        try {
            final String s = map.get(ResourceLoader.strings[59]);
            if (!CollectionUtil.isEmpty(s)) {
                value = Integer.parseInt(s);
            }
        }
        catch (NumberFormatException ex) {
            Log.warn(ResourceLoader.strings[69]);
        }
        return value;
    }

    @Override
    public void startSession(final StartEvent event) {
        super.startSession(event);
        final Component parentComponent = this.getParentComponent();
        if (parentComponent != null) {
            AppContext.getInstance().addComponent(parentComponent);
        }
    }

    protected abstract Component getParentComponent();

    /**
     * Routes one lowercased command to a helper, and the helper's boolean becomes the result of
     * handle. n is the numeric id from readIntParam. The downloads branch uses it as the number of
     * indexed items to fetch.
     */
    protected boolean dispatch(final String str, final int n, final Map<String, String> map, final PropertyMap propertyMap) {
        // The account and its notifier and writer are fetched before the null check, so they are
        // read even for requests that end up in the superclass.
        final Account account = AppContext2.getAccount();
        final ChangeNotifier changeNotifier = account.getChangeNotifier();
        final DocumentWriter documentWriter = account.getDocumentWriter();
        // A null command goes straight to the superclass before toLowerCase, which would otherwise
        // throw.
        if (str == null) {
            Log.debug(ResourceLoader.strings[56]);
            return super.handle(map, propertyMap);
        }
        // Because the command is lowercased before equals, only lowercase table entries can ever
        // match below.
        final String command = str.toLowerCase();
        Log.debug(ResourceLoader.strings[50], command);
        if (command.equals(ResourceLoader.strings[115]) || command.equals(ResourceLoader.strings[20])
                || command.equals(ResourceLoader.strings[87]) || command.equals(ResourceLoader.strings[105])) {
            return this.normalizeFilePath(map);
        }
        if (command.equals(ResourceLoader.strings[119]) || command.equals(ResourceLoader.strings[2])
                || command.equals(ResourceLoader.strings[80]) || command.equals(ResourceLoader.strings[86])) {
            // Whether the command contains a given substring decides if the target group is
            // highlighted or un-highlighted.
            return this.applyFlag(map, account, command.contains(ResourceLoader.strings[110]));
        }
        if (command.equals(ResourceLoader.strings[1]) || command.equals(ResourceLoader.strings[93])) {
            return this.matchesDocument(map, documentWriter);
        }
        if (command.equals(ResourceLoader.strings[27]) || command.equals(ResourceLoader.strings[78])
                || command.equals(ResourceLoader.strings[14])) {
            // Receives the original command string; resolveTarget lowercases it again to choose
            // select or focus.
            return this.resolveTarget(map, changeNotifier, str);
        }
        if (command.equals(ResourceLoader.strings[5]) || command.equals(ResourceLoader.strings[117])) {
            // Writes the subclass's current parameters into the caller's result.
            this.fillParams(propertyMap);
            return true;
        }
        if (command.equals(ResourceLoader.strings[30])) {
            return this.checkItem(map, documentWriter);
        }
        if (command.equals(ResourceLoader.strings[19]) || command.equals(ResourceLoader.strings[72])) {
            return this.applyStyle(map, account);
        }
        if (command.equals(ResourceLoader.strings[99])) {
            return this.openItem(map, documentWriter);
        }
        if (command.equals(ResourceLoader.strings[127])) {
            return this.addPoint(map, propertyMap);
        }
        if (command.equals(ResourceLoader.strings[7])) {
            return this.refreshView();
        }
        // These two commands are answered with false and never reach the superclass.
        if (command.equals(ResourceLoader.strings[18]) || command.equals(ResourceLoader.strings[60])) {
            return false;
        }
        if (command.equals(ResourceLoader.strings[109]) || command.equals(ResourceLoader.strings[81])) {
            // n, parsed from the id parameter, tells downloadEntries how many indexed items the
            // parameters hold.
            return this.downloadEntries(map, propertyMap, n);
        }
        if (command.equals(ResourceLoader.strings[17])) {
            return this.loadItem(map, documentWriter);
        }
        // Commands that match none of the above fall back to the superclass.
        Log.debug(ResourceLoader.strings[15], command);
        return super.handle(map, propertyMap);
    }

    /**
     * Returns true only when a writer with a name exists and that name equals the parameter. A
     * missing parameter gives false, because equals(null) is false.
     */
    private boolean matchesDocument(final Map<String, String> map, final DocumentWriter documentWriter) {
        final String s = map.get(ResourceLoader.strings[82]);
        if (documentWriter == null || documentWriter.getName() == null) {
            return false;
        }
        return documentWriter.getName().equals(s);
    }

    /**
     * The reset is queued on the Swing event thread and then the service is closed on the calling
     * thread. If close throws, the reset is already queued and false is returned.
     */
    private boolean refreshView() {
        try {
            SwingUtilities.invokeLater(AppContext.getInstance()::reset);
            getService().close();
            return true;
        }
        catch (Exception ex) {
            Log.error(ResourceLoader.strings[42], ex.getMessage());
            return false;
        }
    }

    /**
     * Finds a group by key and optional path and applies a colour to it. An absent or empty colour
     * parameter passes null to setColor. A target that cannot be found still returns true.
     */
    private boolean applyStyle(final Map<String, String> map, final Account account) {
        try {
            final String s = map.get(ResourceLoader.strings[51]);
            final String s2 = map.get(ResourceLoader.strings[23]);
            String str = "";
            if (map.containsKey(ResourceLoader.strings[48])) {
                str = map.get(ResourceLoader.strings[48]);
            }
            Color colorValue = null;
            if (s2 != null && !s2.equals("")) {
                final String[] split = s2.split("");
                // Red, green and blue come from the first three parts of the split string. A
                // non-number or a component outside 0 to 255 makes parseInt or Color throw. That
                // is caught below and the method returns false.
                colorValue = new Color(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            }
            final BaseConfig target = this.findTarget(s, str, account);
            if (target != null) {
                this.setColor(target, colorValue);
            }
            return true;
        }
        catch (Exception ex) {
            Log.error(Log.stackTrace(ex));
            return false;
        }
    }

    /**
     * Compiles the parameter into the shared pattern that findMatch uses when imported nodes are
     * annotated. An absent or empty value leaves the previous pattern in place. An invalid regular
     * expression throws PatternSyntaxException, which is logged and returns false with the old
     * pattern kept.
     */
    private boolean normalizeFilePath(final Map<String, String> map) {
        final String s = map.get(ResourceLoader.strings[45]);
        try {
            if (s != null && !"".equals(s)) {
                ImageLoadTaskPattern.pattern = Pattern.compile(s);
            }
            return true;
        }
        catch (Exception ex) {
            Log.error(ResourceLoader.strings[120], s);
            return false;
        }
    }

    /**
     * Looks up a group the same way applyStyle does and sets the highlight of all of its nodes to
     * b. Unlike applyStyle, a missing target returns false.
     */
    private boolean applyFlag(final Map<String, String> map, final Account account, final boolean b) {
        try {
            final String s = map.get(ResourceLoader.strings[143]);
            String s2 = "";
            if (map.containsKey(ResourceLoader.strings[141])) {
                s2 = map.get(ResourceLoader.strings[48]);
            }
            final BaseConfig target = this.findTarget(s, s2, account);
            if (target == null) {
                return false;
            }
            this.setGroupFlags(target, b);
            return true;
        }
        catch (Exception ex) {
            Log.error(Log.stackTrace(ex));
            return false;
        }
    }

    /**
     * Fetches assets for n indexed items, writes each one into the projector's directory and
     * starts an asynchronous import for it. Every index is counted exactly once in succeeded or
     * failed, either here or in a callback. The method then waits until the two counts add up to
     * n. Per-index status strings go into propertyMap when it is not null.
     */
    private boolean downloadEntries(final Map<String, String> map, final PropertyMap propertyMap, final int n) {
        final Projector projector = Application.getInstance().getProjector();
        final AtomicInteger succeeded = new AtomicInteger(0);
        final AtomicInteger failed = new AtomicInteger(0);
        try {
            // The subclass maps file names to assets. The mapping is only logged here and is then
            // looked up by file name inside the loop.
            final Map<String, Asset> fetchEntries = this.fetchEntries(map);
            if (fetchEntries != null) {
                Log.debug(ResourceLoader.strings[89], fetchEntries.size());
                for (final Map.Entry<String, Asset> entry : fetchEntries.entrySet()) {
                    if (entry.getValue() != null) {
                        Log.debug(ResourceLoader.strings[0], entry.getKey(), entry.getValue().getName());
                    }
                    else {
                        Log.debug(ResourceLoader.strings[13], entry.getKey());
                    }
                }
            }
            else {
                Log.debug(ResourceLoader.strings[129]);
            }
            for (int index = 0; index < n; ++index) {
                final String value = String.valueOf(index);
                // Each item's parameters are keyed by its index followed by a fixed suffix. For
                // example, index 0 reads "0" plus the name suffix and "0" plus the URL suffix.
                final String name = map.get(value + ResourceLoader.strings[10]);
                final String url = map.get(value + ResourceLoader.strings[65]);
                String fileName = name;
                // A name without an extension gets the default one, so "tile" is looked up as
                // "tile" plus getDefaultExtension(). The asset is looked up and written under this
                // fileName, while the logs and loadFileAsync still use the original name.
                if ("".equals(FilenameUtils.getExtension(name))) {
                    fileName += this.getDefaultExtension();
                }
                final String format = map.get(value + ResourceLoader.strings[88]);
                final String mode = map.get(value + ResourceLoader.strings[135]);
                final String option = map.get(value + ResourceLoader.strings[114]);
                final Asset asset = fetchEntries.get(fileName);
                final InputStream inputStream = (asset != null) ? asset.openStream() : null;
                if (inputStream != null) {
                    final Path directory = projector.getDirectory();
                    final Path target = directory.resolve(Environment.DEFAULT.toFileName(fileName, false)).normalize();
                    // The resolved file must stay inside the directory. With directory /d, a name
                    // like "../x" normalizes to /x, fails this check and is counted as failed
                    // without being written.
                    if (!target.startsWith(directory.normalize())) {
                        Log.error(ResourceLoader.strings[8], url, name);
                        failed.incrementAndGet();
                        if (propertyMap != null) {
                            propertyMap.put((value + ResourceLoader.strings[6]), (Object) ResourceLoader.strings[58]);
                        }
                        continue;
                    }
                    final File file = target.toFile();
                    // A failed create is only logged. The stream below is still opened, and if it
                    // cannot be, the exception reaches the outer catch and the method returns
                    // false.
                    if (!FileHelpers.createFile(file)) {
                        Log.error(ResourceLoader.strings[140], file);
                    }
                    Log.debug(ResourceLoader.strings[67], file);
                    // false opens the file for overwriting, not appending, so an earlier copy with
                    // the same name is replaced.
                    try (final FileOutputStream fileOutputStream = new FileOutputStream(file, false)) {
                        IOUtils.copy(inputStream, fileOutputStream);
                        fileOutputStream.flush();
                    }
                    // Counting happens in the callbacks. onDownloadResult counts the boolean
                    // outcome and deletes the written file, and onDownloadError counts an
                    // exceptional completion as a failure.
                    this.loadFileAsync(file, name, url, format, mode, option)
                            .thenApply(this.onDownloadResult(propertyMap, succeeded, failed, value, file, url))
                            .exceptionally(this.onDownloadError(propertyMap, failed, value, url));
                }
                else {
                    Log.error(ResourceLoader.strings[8], url, name);
                    failed.incrementAndGet();
                    if (propertyMap != null) {
                        propertyMap.put((value + ResourceLoader.strings[6]), (Object) ResourceLoader.strings[58]);
                    }
                }
            }
            // wait until every started download has reported a result
            while (failed.get() + succeeded.get() < n) {
                // Polls every 250 ms; with n of 0 the loop does not run. The loop ends only once
                // every index has been counted, so it waits as long as any started import has not
                // yet completed.
                Thread.sleep(250L);
            }
            Log.debug(ResourceLoader.strings[133], succeeded.get(), n);
            // Returns true however many items failed; the per-index outcome is left in
            // propertyMap.
            return true;
        }
        catch (Exception ex) {
            Log.error(Log.stackTrace(ex));
            return false;
        }
    }

    /**
     * Handler for an exceptional download or import future. It logs the URL, adds one to the
     * failure counter, records the failure status under the index key and completes the chain with
     * false.
     */
    private Function<Throwable, Boolean> onDownloadError(final PropertyMap propertyMap, final AtomicInteger atomicInteger, final String str, final String str2) {
        return error -> {
            Log.error(ResourceLoader.strings[128], str2);
            Log.error(Log.stackTrace(error));
            atomicInteger.incrementAndGet();
            if (propertyMap != null) {
                propertyMap.put((str + ResourceLoader.strings[6]), (Object) ResourceLoader.strings[58]);
            }
            return Boolean.FALSE;
        };
    }

    /**
     * Counts a finished import as a success only when the result is Boolean.TRUE; false or null
     * counts as a failure and writes a different failure status under the same key as
     * onDownloadError. In both cases the written file is deleted, and the result is passed on
     * unchanged.
     */
    private UnaryOperator<Boolean> onDownloadResult(final PropertyMap propertyMap, final AtomicInteger atomicInteger, final AtomicInteger atomicInteger2, final String str, final File file, final String str2) {
        return result -> {
            Log.debug(ResourceLoader.strings[118], result, atomicInteger.get(), atomicInteger2.get());
            if (Boolean.TRUE.equals(result)) {
                atomicInteger.incrementAndGet();
                if (propertyMap != null) {
                    propertyMap.put((str + ResourceLoader.strings[12]), (Object) ResourceLoader.strings[92]);
                }
                Log.debug(ResourceLoader.strings[124], str2);
            }
            else {
                atomicInteger2.incrementAndGet();
                if (propertyMap != null) {
                    propertyMap.put((str + ResourceLoader.strings[6]), (Object) ResourceLoader.strings[125]);
                }
                Log.error(ResourceLoader.strings[46], str2);
            }
            FileHelpers.delete(file.toPath());
            return result;
        };
    }

    /**
     * select has three states. It is null for one command, which focuses the node, and for the
     * other commands it is true or false depending on the command name.
     */
    private boolean resolveTarget(final Map<String, String> map, final ChangeNotifier changeNotifier, final String command) {
        Boolean select = null;
        if (!command.toLowerCase().equals(ResourceLoader.strings[132])) {
            select = command.toLowerCase().equals(ResourceLoader.strings[16]);
        }
        String name = map.get(ResourceLoader.strings[36]);
        final String entryKey = map.get(ResourceLoader.strings[83]);
        // The node name comes from one key, or from a second key when the first is absent; with
        // neither, nothing is resolved.
        if (name == null) {
            name = map.get(ResourceLoader.strings[48]);
        }
        if (name == null) {
            return false;
        }
        DocumentNode bounds = changeNotifier.getRoot();
        // The entry is tried under its key and then under the key plus a fixed suffix. The bounds
        // of an earlier import replace the document root as the place to start the search.
        ResourceEntry resourceEntry = this.entries.get(entryKey);
        if (resourceEntry == null) {
            resourceEntry = this.entries.get(entryKey.concat(ResourceLoader.strings[104]));
        }
        if (resourceEntry != null && resourceEntry.bounds != null) {
            bounds = resourceEntry.bounds;
        }
        final PathResult resolvePath = this.resolvePath(name, bounds);
        final BaseConfig config = CollectionUtil.mapOrDefault(resolvePath, result -> result.config, null);
        AddNotification node = CollectionUtil.mapOrDefault(resolvePath, result -> result.node, null);
        final AddNotification selected = AppContext2.getSelectedNode();
        // The currently selected node wins when its name property equals the requested name,
        // unless select is true.
        if (selected != null && name.equals(selected.getProperty(ResourceLoader.strings[38])) && (select == null || !select)) {
            node = selected;
        }
        if (node == null && config != null) {
            // The one-element array lets the lambda keep the first node it sees; later callbacks
            // return early, so the first node visited is chosen.
            final AddNotification[] found = { null };
            config.forEachNode(candidate -> {
                if (found[0] != null) {
                    return;
                }
                found[0] = candidate;
            });
            if (found[0] != null) {
                node = found[0];
            }
        }
        // A found node is selected when select is set and focused through findSelection otherwise.
        // With no node, the resolved group itself is selected.
        if (node != null) {
            if (select != null) {
                AppContext2.getSelectionModel().select(node);
            }
            else {
                final Direction selection = this.findSelection(node, null, true, false);
                if (selection != null) {
                    this.focusSelection(selection, false, false);
                }
            }
        }
        else if (config != null) {
            AppContext2.getSelectionModel().select(config);
        }
        // Returns true whenever a path result exists, even if neither a node nor a group was found
        // in it.
        return resolvePath != null;
    }

    /**
     * Takes a file path from one of two keys and forwards it to the superclass under a different
     * key. A path with a particular ending is first rebuilt under its parent directory from a
     * fixed name and the document extension. Any path that then lacks the document extension
     * returns false. Throwables, such as a bare name with no parent, are logged and give false.
     */
    private boolean addPoint(final Map<String, String> map, final PropertyMap propertyMap) {
        try {
            String s = map.get(ResourceLoader.strings[34]);
            if (s == null || s.equals("")) {
                s = map.get(ResourceLoader.strings[26]);
            }
            if (s == null) {
                return false;
            }
            if (s.toLowerCase().endsWith(ResourceLoader.strings[55])) {
                s = Paths.get(s).getParent().resolve(ResourceLoader.strings[11]).resolve(DocumentWriter.FILE_EXTENSION).toString();
            }
            if (!s.endsWith(DocumentWriter.FILE_EXTENSION)) {
                return false;
            }
            map.put(ResourceLoader.strings[108], s);
            map.remove(ResourceLoader.strings[66]);
            return super.handle(map, propertyMap);
        }
        catch (Throwable t) {
            Log.error(t.getMessage());
            return false;
        }
    }

    /**
     * Moves the camera of the active document holder to a point. The x, y and z keys come from one
     * of two key sets, depending on whether a marker key is present. A mode value chooses between
     * moving the direction to the raw point, keeping the raw point, or converting it with
     * projector.toWorld (the default). Missing or non-numeric coordinates throw and are caught,
     * logging the parameters and returning false.
     */
    private boolean checkItem(final Map<String, String> map, final DocumentWriter documentWriter) {
        final String x;
        final String y;
        final String z;
        if (map.containsKey(ResourceLoader.strings[41])) {
            x = map.get(ResourceLoader.strings[85]);
            y = map.get(ResourceLoader.strings[24]);
            z = map.get(ResourceLoader.strings[62]);
        }
        else {
            x = map.get(ResourceLoader.strings[98]);
            y = map.get(ResourceLoader.strings[37]);
            z = map.get(ResourceLoader.strings[102]);
        }
        boolean keepCoordinates = false;
        boolean moveDirection = false;
        if (map.containsKey(ResourceLoader.strings[73])) {
            keepCoordinates = map.get(ResourceLoader.strings[79]).toLowerCase().equals(ResourceLoader.strings[112]);
            moveDirection = map.get(ResourceLoader.strings[79]).toLowerCase().equals(ResourceLoader.strings[107]);
        }
        try {
            final Projector projector = documentWriter.getProjector();
            Vector3 vector = new Vector3(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
            final DocumentHolder holder = DocumentHolder.getActive();
            final Direction direction = (holder != null) ? holder.getDirection() : null;
            if (direction != null) {
                if (moveDirection) {
                    direction.moveTo(vector);
                }
                else if (!keepCoordinates) {
                    vector = projector.toWorld(vector, true);
                }
                holder.getView().moveCamera(holder.getView().getCamera(null), null, vector, projector, true, true);
                return true;
            }
            // Reached only when no active holder or direction exists; the method then returns
            // false.
            Log.error(ResourceLoader.strings[74]);
        }
        catch (Throwable t) {
            Log.error(ResourceLoader.strings[68], map.toString());
            Log.error(Log.stackTrace(t));
        }
        return false;
    }

    /**
     * Opens a handler by name in the selection model and then in the open session. With no session
     * it returns false, after the selection model has already opened the handler.
     */
    private boolean loadItem(final Map<String, String> map, final DocumentWriter documentWriter) {
        try {
            final Handler handler = documentWriter.findHandler(map.get(ResourceLoader.strings[43]));
            AppContext2.getSelectionModel().open(handler);
            return this.getOpenSession() != null ? this.getOpenSession().open(handler, null, null, true) : false;
        }
        catch (Exception ex) {
            Log.error(ex.getMessage());
            return false;
        }
    }

    /**
     * Shows the named direction with no camera point; it returns true unless the lookup or
     * showSelection throws.
     */
    private boolean openItem(final Map<String, String> map, final DocumentWriter documentWriter) {
        try {
            this.showSelection(documentWriter.findDirection(map.get(ResourceLoader.strings[94])), null);
            return true;
        }
        catch (Exception ex) {
            Log.error(ex.getMessage());
            return false;
        }
    }

    protected String getDefaultExtension() {
        return Defaults.PRIMARY.getExtension();
    }

    protected abstract Map<String, Asset> fetchEntries(final Map<String, String> params) throws IOException, MalformedURLException;

    /**
     * Returns null when either the path or the start node is null. Otherwise the subclass splits
     * the path into segments and resolveSegments walks them.
     */
    protected PathResult resolvePath(final String s, final DocumentNode bounds2) {
        if (bounds2 == null || s == null) {
            return null;
        }
        return this.resolveSegments(this.splitPath(s), bounds2);
    }

    /**
     * Finds a group by key. An earlier import registered in entries takes priority; otherwise the
     * first child of the root group whose property equals the key is used. With no path, that
     * group is returned as is, possibly null. With a path, the group resolved under its bounds
     * replaces it when one is found.
     */
    BaseConfig findTarget(final String key, final String str, final Account account) {
        BaseConfig config = null;
        if (!this.entries.containsKey(key)) {
            final DocumentNode bounds2 = account.getItems().findRoot(this.getRootKey()).getBounds();
            if (bounds2 != null && !bounds2.getChildren().isEmpty()) {
                final Iterator<DocumentNode> iterator = bounds2.getChildren().iterator();
                while (iterator.hasNext()) {
                    final DocumentNode child = iterator.next();
                    if (key.equals(child.getProperty(ResourceLoader.strings[123]))) {
                        config = child.getConfig();
                        break;
                    }
                }
            }
        }
        else {
            config = this.entries.get(key).config;
        }
        if (str == null || str.equals("")) {
            return config;
        }
        final PathResult resolvePath = this.resolvePath(str, config.getBounds());
        if (resolvePath.config != null) {
            config = resolvePath.config;
        }
        return config;
    }

    protected abstract String[] splitPath(final String path);

    /**
     * Walks segments from a start node. Fewer than two segments return an empty result. The last
     * segment is the target and segments 0 to length minus 3 are the walk. For ["a","b","c","d"],
     * the walk goes through a and b, the target is d, and c is not used.
     */
    protected PathResult resolveSegments(final String[] array, DocumentNode bounds2) {
        final PathResult pathResult = new PathResult();
        if (array.length < 2) {
            return pathResult;
        }
        final String s = array[array.length - 1];
        final String[] parents = Arrays.copyOfRange(array, 0, array.length - 2, String[].class);
        for (final String segment : parents) {
            // Empty segments are skipped. A segment with no matching child leaves the walk at the
            // current node instead of failing.
            if (!segment.equals("")) {
                final DocumentNode child = bounds2.findChild(segment, (Boolean) null);
                if (child != null) {
                    bounds2 = child;
                }
            }
        }
        final DocumentNode target = bounds2.findChild(s, (Boolean) null);
        final BaseConfig config = (target != null) ? target.getConfig() : null;
        // A target child with a group gives that group and its first node.
        if (config != null) {
            pathResult.node = config.getFirstNode();
            pathResult.config = config;
            return pathResult;
        }
        // Otherwise the current node's group is searched for a node whose name equals the last
        // segment, and the first match is kept.
        pathResult.config = bounds2.getConfig();
        if (pathResult.config != null) {
            final AddNotification[] found = { null };
            pathResult.config.forEachNode(node -> {
                if (found[0] != null) {
                    return;
                }
                if (node.getName().equals(s)) {
                    found[0] = node;
                }
            });
            pathResult.node = found[0];
        }
        return pathResult;
    }

    /**
     * Scans command-line style arguments for a document name and an optional camera point, then
     * shows the result through showSelection.
     */
    public void parseArgs(final String[] array) {
        final DocumentWriter documentWriter = AppContext2.getDocumentWriter();
        final Projector projector = documentWriter.getProjector();
        Log.debug(ResourceLoader.strings[75], this, Arrays.toString(array));
        String name = "";
        Vector3 vector = null;
        for (int i = 0; i < array.length; ++i) {
            final String s = array[i];
            final String lowerCase = s.toLowerCase();
            // Three flags each take the following argument as the name; a flag at the end of the
            // array leaves the name empty.
            if (lowerCase.equals(ResourceLoader.strings[138]) || lowerCase.equals(ResourceLoader.strings[31])
                    || lowerCase.equals(ResourceLoader.strings[101])) {
                name = "";
                ++i;
                if (i < array.length) {
                    name = array[i];
                }
                continue;
            }
            if (lowerCase.equals(ResourceLoader.strings[122])) {
                vector = new Vector3();
                // The coordinate flag needs at least three more arguments. With fewer, the freshly
                // constructed vector is kept. If a value does not parse, the vector is reset to
                // zero; otherwise it is converted to world space.
                if (array.length > i + 3) {
                    ++i;
                    final String s2 = array[i].replace("", "");
                    ++i;
                    final String s3 = array[i].replace("", "");
                    ++i;
                    final String s4 = array[i].replace("", "");
                    try {
                        vector.set(Double.parseDouble(s2), Double.parseDouble(s3), Double.parseDouble(s4));
                        vector = projector.toWorld(vector, true);
                    }
                    catch (NumberFormatException ex) {
                        Log.error(ex.getMessage());
                        Log.debug(ResourceLoader.strings[9]);
                        vector.set(0.0f, 0.0f, 0.0f);
                    }
                }
            }
            // Any argument ending with one of two suffixes is taken as the name, and a later match
            // overrides an earlier one.
            if (s.endsWith(ResourceLoader.strings[90]) || s.endsWith(ResourceLoader.strings[53])) {
                name = array[i];
            }
        }
        Direction direction = null;
        if (name.equals("")) {
            direction = documentWriter.findDirection(name);
        }
        this.showSelection(direction, vector);
    }

    /**
     * Builds the property map that is applied to the application: the direction, a true flag, and,
     * when a point is given, the point plus a null entry under a second key. When an open session
     * exists, the direction's panel handler is opened first; a direction without a panel opens a
     * null handler.
     */
    protected void showSelection(final Direction direction, final Vector3 vector3) {
        final PropertyMap propertyMap = new PropertyMap();
        propertyMap.put(ResourceLoader.strings[22], direction);
        propertyMap.put(ResourceLoader.strings[71], Boolean.valueOf(true));
        if (vector3 != null) {
            propertyMap.put(ResourceLoader.strings[76], vector3);
            propertyMap.put(ResourceLoader.strings[95], (Object) null);
        }
        final OpenItems session = this.getOpenSession();
        if (session != null) {
            session.open(CollectionUtil.mapOrDefault(direction.getPanel(), ObjectPanel::getHandler, null), direction.getSource(), direction.getAnchor(), true);
        }
        dispatchCommand(app -> {
            app.applyProperties(propertyMap);
        }, new ItemInfo(ResourceLoader.strings[100]));
    }

    /**
     * Imports a downloaded file into a group tracked under key. One format is handed to
     * loadZipAsync. Otherwise the entry is marked LOADING, and either the group of an earlier
     * import is reused and a page update is sent, or a new group is created and named after the
     * last URL segment. The group and its bounds are stored in the entry before the import starts.
     */
    protected CompletableFuture<Boolean> loadFileAsync(final File file, final String key, final String loadUrl, final String format, final String mode, final String option) throws Exception {
        Log.debug(ResourceLoader.strings[121], file);
        final Account account = AppContext2.getAccount();
        final RootGroups items = account.getItems();
        final ChangeNotifier changeNotifier = account.getChangeNotifier();
        final DocumentWriter documentWriter = account.getDocumentWriter();
        ResourceEntry entry = this.entries.get(key);
        if (entry == null) {
            entry = new ResourceEntry(loadUrl, key);
            this.entries.put(key, entry);
        }
        final ResourceEntry resourceEntry = entry;
        if (ResourceLoader.strings[103].equals(format)) {
            return this.loadZipAsync(file, account, documentWriter, resourceEntry);
        }
        BaseConfig target = null;
        resourceEntry.state = LoadState.LOADING;
        if (resourceEntry.config != null) {
            target = resourceEntry.config;
            this.sendPageUpdate(target);
        }
        if (target == null) {
            final String[] split = loadUrl.split(ResourceLoader.strings[25]);
            target = this.createTarget(key, items, changeNotifier, split[split.length - 1], resourceEntry);
        }
        final BaseConfig config = target;
        final DocumentNode bounds = config.getBounds();
        final ProgressTracker tracker = new ProgressTracker(false, ResourceLoader.strings[33]);
        final BookmarkWriter writer = new BookmarkWriter(this, tracker);
        writer.background = true;
        resourceEntry.config = config;
        resourceEntry.bounds = bounds;
        // The import runs on a newly created single-thread executor, so the caller gets the future
        // at once.
        return CompletableFuture.supplyAsync(() -> {
            final ImportSettings settings = new ImportSettings(this, file);
            final boolean merge = false;
            // mode and option each switch one import flag when they equal fixed table values;
            // merging is always off.
            final boolean formatMatches = ResourceLoader.strings[4].equals(mode);
            final boolean optionMatches = ResourceLoader.strings[61].equals(option);
            final ProgressPanel progressPanel = new ProgressPanel();
            progressPanel.setIndeterminate(true);
            settings.setProgressPanel(progressPanel);
            final BackgroundTask backgroundTask = new BackgroundTask(settings);
            String failureMessage = ResourceLoader.strings[131];
            try {
                try {
                    settings.setTarget(bounds);
                    settings.setColor((Color) null);
                    settings.setReplaceExisting(false);
                    settings.setKeepHierarchy(true);
                    settings.setModes(formatMatches, merge, optionMatches);
                    settings.setMergeLayers(false);
                    settings.setShowDialog(false);
                    settings.setSilent(true);
                    settings.setCenter(false);
                    settings.setAutoName(true);
                    settings.setCreateBackup(false);
                    if (ResourceLoader.strings[134].equals(mode)) {
                        this.applyDefaults(settings);
                    }
                    final long startTime = System.nanoTime();
                    final BaseConfig loaded = writer.load(settings);
                    if (loaded != null) {
                        if (config != null) {
                            Log.debug(String.format(ResourceLoader.strings[3], Float.valueOf((float) ((System.nanoTime() - startTime) / 1E06))));
                        }
                        // comment[0] holds the previous node's title match, so a title note is
                        // added only when it differs from the one before. For example, titles
                        // matching A, A, B give notes on the first and third node, unless a label
                        // match gives a node its own note.
                        final String[] comment = new String[1];
                        comment[0] = null;
                        // Locking on this makes concurrent imports on the same loader annotate
                        // their nodes one at a time.
                        synchronized (this) {
                            loaded.forEachNode(node -> {
                                final String label = this.findMatch(new String[] { node.getLabel() });
                                final String title = this.findMatch(node.getOwner().getTitle().split(""));
                                this.addComment(comment, node, label, title);
                                comment[0] = title;
                            });
                        }
                        resourceEntry.state = LoadState.OK;
                    }
                    else {
                        // A null result from the writer means the import failed. The entry is
                        // marked ERROR, which the finally block turns into a failed progress
                        // state.
                        this.entries.remove(key, config);
                        Log.error(ResourceLoader.strings[40]);
                        resourceEntry.state = LoadState.ERROR;
                    }
                }
                catch (Throwable t) {
                    Log.error(ResourceLoader.strings[113]);
                    Log.error(Log.stackTrace(t));
                    this.entries.remove(key, config);
                    resourceEntry.state = LoadState.ERROR;
                    failureMessage = ResourceLoader.strings[28];
                }
            }
            finally {
                // Progress is completed when the state is OK and failed with the message set above
                // otherwise. This runs for both the success and the error paths.
                final TaskStatus progress = backgroundTask.getProgress();
                if (resourceEntry.state == LoadState.OK) {
                    progress.complete();
                }
                else {
                    progress.fail(failureMessage);
                }
            }
            return resourceEntry.state == LoadState.OK;
        }, Executors.newSingleThreadExecutor()).exceptionally(e -> {
            Log.error(ResourceLoader.strings[35]);
            Log.error(e.getMessage());
            this.entries.remove(key, config);
            resourceEntry.state = LoadState.ERROR;
            tracker.fail(ResourceLoader.strings[57]);
            return false;
        });
    }

    /**
     * Creates a group under the root group's id, or under 0 when there is no root. Entry
     * registration is submitted as an application task, and the key is stored as a property on the
     * new group.
     */
    private BaseConfig createTarget(final String s, final RootGroups items, final ChangeNotifier changeNotifier, final String s2, final ResourceEntry resourceEntry) {
        final BaseConfig root = items.findRoot(this.getRootKey());
        final long id = (root != null) ? root.getId() : 0L;
        final BaseConfig config = changeNotifier.createGroup(s2, 0, id, null).getConfig();
        this.registerEntry(s, resourceEntry);
        config.setProperty(ResourceLoader.strings[52], (Object) s, true);
        return config;
    }

    private void registerEntry(final String s, final ResourceEntry resourceEntry) {
        Application.getInstance().submit(new RegisterEntryTask(this, s, resourceEntry));
    }

    /**
     * Runs on the common fork-join pool because no executor is given. The view mode is set to
     * default, and only the first archive entry with the required ending that stays inside the
     * archive's directory is extracted and loaded. After that the view mode is switched and the
     * image settings are refreshed on the Swing thread.
     */
    private CompletableFuture<Boolean> loadZipAsync(final File file, final Account account, final DocumentWriter documentWriter, final ResourceEntry resourceEntry) {
        final PendingLoad pendingLoad = new PendingLoad(account, null);
        return CompletableFuture.supplyAsync(() -> {
            try {
                final ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
                AppSession.getInstance().setAttribute(ResourceLoader.strings[44], Integer.valueOf(ViewMode2.DEFAULT.getValue()));
                for (final DocumentHolder holder : DocumentHolder.getAll()) {
                    holder.viewMode = ViewMode2.DEFAULT;
                }
                ZipEntry nextEntry;
                while ((nextEntry = zipInputStream.getNextEntry()) != null) {
                    if (nextEntry.isDirectory() || !nextEntry.getName().endsWith(ResourceLoader.strings[64])) {
                        continue;
                    }
                    final Path directory = file.toPath().getParent();
                    final Path target = directory.resolve(nextEntry.getName()).normalize();
                    // entries that would land outside the download directory are skipped
                    if (!target.startsWith(directory.normalize())) {
                        continue;
                    }
                    final File file2 = target.toFile();
                    file2.createNewFile();
                    Log.debug(ResourceLoader.strings[111], file2.getAbsolutePath());
                    final FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    IOUtils.copy(zipInputStream, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                    file2.delete();
                    documentWriter.load(pendingLoad);
                    AppSession.getInstance().setAttribute(ResourceLoader.strings[29], Integer.valueOf(ViewMode2.DISPLAY_NEAREST_SITE_LOCAL_AREAS.getValue()));
                    for (final DocumentHolder holder : DocumentHolder.getAll()) {
                        holder.viewMode = ViewMode2.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
                        final ImageSettings imageSettings = holder.getView().getImageSettings();
                        if (imageSettings != null) {
                            SwingUtilities.invokeLater(() -> imageSettings.update(account));
                        }
                    }
                    break;
                }
                // The state is set to OK even when no entry matched. An exception returns FALSE
                // and leaves the state unchanged.
                resourceEntry.state = LoadState.OK;
                return Boolean.TRUE;
            }
            catch (Exception ex) {
                Log.error(ResourceLoader.strings[130]);
                Log.error(Log.stackTrace(ex));
                return Boolean.FALSE;
            }
        }).exceptionally(e -> {
            Log.error(e.getMessage());
            e.printStackTrace();
            return Boolean.FALSE;
        });
    }

    /**
     * Adjusts the import's export options: hidden items and lights are off, and materials,
     * textures and normals are on.
     */
    private void applyDefaults(final ImportSettings settings) {
        final ExportOptions options = settings.getOptions();
        options.setIncludeHidden(false);
        options.setIncludeMaterials(true);
        options.setIncludeLights(false);
        options.setIncludeTextures(true);
        options.setIncludeNormals(true);
        settings.setOptions(options);
    }

    /**
     * A label match takes priority, and its note is formatted with the matched text twice.
     * Otherwise a title match gets a note when it differs from array[0], the previous title. When
     * neither applies, no note is added.
     */
    private void addComment(@NotNull final String[] array, @NotNull final AddNotification addNotification, final String s, final String s2) {
        NoteBuilder note = null;
        if (s != null) {
            note = new NoteBuilder();
            note.add(addNotification, new ItemInfo(String.format(ResourceLoader.strings[63], s, s)));
        }
        else if (s2 != null && !s2.equals(array[0])) {
            note = new NoteBuilder();
            note.add(addNotification, new ItemInfo(String.format(ResourceLoader.strings[32], s2, s2)));
        }
        if (note != null) {
            addNotification.addNote(note);
        }
    }

    /**
     * Each string must match the shared pattern as a whole. If several match, the last one wins,
     * so ["x","y"] with both matching returns "y". With no match it returns null.
     */
    private String findMatch(final String... array) {
        final Pattern pattern = ImageLoadTaskPattern.pattern;
        String group = null;
        for (final String s : array) {
            final Matcher matcher = pattern.matcher(s);
            if (matcher.matches()) {
                group = matcher.group();
            }
        }
        return group;
    }

    protected abstract RootType getRootKey();

    /**
     * Sends a page payload carrying two flags and the group's bounds. loadFileAsync sends it when
     * it reuses the group of an earlier import.
     */
    protected void sendPageUpdate(final BaseConfig baseConfig) {
        final PropertyMap propertyMap = new PropertyMap();
        final DocumentNode bounds = baseConfig.getBounds();
        propertyMap.put(ResourceLoader.strings[139], Boolean.valueOf(true));
        propertyMap.put(ResourceLoader.strings[21], Boolean.valueOf(false));
        propertyMap.put(ResourceLoader.strings[116], bounds);
        this.sendPayloadOrUnused(propertyMap, PayloadType.PAGE);
    }

    private void setColor(final BaseConfig baseConfig, final Color color) {
        ChangeNotifier.applyColor(baseConfig, color, true);
    }

    /**
     * Each node's highlight is set and its shape is marked for recalculation with false passed for
     * both. After the loop, one group-level change is sent.
     */
    private void setGroupFlags(final BaseConfig baseConfig, final boolean highlighted) {
        baseConfig.forEachNode(node -> {
            node.setHighlighted(highlighted, false);
            node.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        });
        baseConfig.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.datelastmodified);
    }

    /**
     * Unlike startSyncTask, this opens an inactive service on the calling thread. A failure to
     * open is logged, but the new level is kept.
     */
    public static void setLevel(final int level) {
        ResourceLoader.level = level;
        if (!getService().isActive()) {
            try {
                getService().open(level);
            }
            catch (Exception ex) {
                Log.error(Log.stackTrace(ex));
            }
        }
    }

    /**
     * Casts the running application. A cast of null gives null, while a running application of
     * another type throws ClassCastException.
     */
    public static ResourceLoader getInstance() {
        return (ResourceLoader) Application.getInstance();
    }

    /**
     * When an instance exists, the request goes through the overridable instance accessor;
     * otherwise it uses the static service, which throws when unset.
     */
    public static void sendRequest(final Map<String, String> map, final Consumer<Map<String, String>> consumer) {
        if (getInstance() != null) {
            getInstance().getServiceInstance().request(map, consumer);
            return;
        }
        getService().request(map, consumer);
    }

    public void refresh() {
        this.getServiceInstance().send(this.buildParams());
    }

    /**
     * Final so that refresh and the parameter command share one path. The subclass fills a new
     * map, which is converted to plain strings.
     */
    protected final Map<String, String> buildParams() {
        final PropertyMap propertyMap = new PropertyMap();
        this.fillParams(propertyMap);
        return propertyMap.toMap();
    }

    protected abstract void fillParams(final PropertyMap propertyMap);

    public abstract void applyState(final boolean enabled, final boolean notify);

    static {
        // The table is filled chunk by chunk from two blobs in order, so each string's index
        // depends on the position of its chunk.
        final String[] decoded = new String[144];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // First blob: the first chunk is 18 characters long and the key is 67. The second blob
        // starts with 12 and 68.
        char chunkLength = '\u0012';
        int position = -1;
        int key = 67;
        boolean lastBlob = false;
        // the string table is stored as two blobs of length-prefixed chunks, each chunk XOR-masked
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            ++position;
            // position first moves past the length character, and the chunk starts right after it.
            final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by character index, and each character is
                // XORed with key ^ mask. In the first blob, index 8 gives 8 % 7 = 1, so the mask
                // is 3 and the character is XORed with 67 ^ 3 = 64.
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After the chunk, the character at position is the next chunk's length. Running past
            // the end of the blob moves on to the second blob, or stops after it.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\f';
            position = -1;
            key = 68;
            lastBlob = true;
        }
        // The named fields are assigned only after decoding, so the table indices they read are
        // filled. level starts at 14779, the same value as port.
        strings = decoded;
        defaultKey = strings[137];
        pathKey = strings[106];
        level = 14779;
        pendingActions = new ArrayList<Pair<Map<String, String>, Consumer<Map<String, String>>>>();
    }
}
