/*
 * A settings task that exports page entries into the project's document writer and keeps a status
 * log of what the export would do. The constructor binds each setting (source path, target folder,
 * image folder, subfolder flag, read-only status log, save button) to a Check that reads and
 * writes it. Every setter reruns updateWarnings, which rebuilds the status text, and setStatus
 * then notifies listeners through the status Check. exportImages collects entries from the source
 * path, stops if any already exist in the writer, adds the rest, then loads a PNG or JPG image for
 * each handler. saveTextFile writes the status text to a chosen file and opens it.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

import lombok.SneakyThrows;

public class ExportSettings extends BaseTask {
    /**
     * Default path given to every instance; built in the static block from two string table
     * entries, so it can only be set after the table exists.
     */
    private static final Path CACHE_PATH;

    @Nullable
    private final Account document;

    private Path targetFolder;

    private Path imageFolder;

    private boolean useSubfolders;

    /**
     * Array order is the order streamProperties reports; index 4 is the status log Check that
     * setStatus notifies.
     */
    private Check[] properties;

    @NotNull
    private Check selectedProperty;

    ExportSettings(@Nullable Account document) {
        useSubfolders = true;
        // Each Check pairs a type and label with a getter, a setter and a state function; only the
        // status log is read-only, and the button's action runs saveTextFile.
        properties = new Check[] {
                CheckFactory.create(CheckType.PATH, strings[26], BaseTask::getPath, BaseTask::setPath, v -> ButtonState.ENABLED),
                CheckFactory.create(CheckType.FOLDER_PATH, strings[20], ExportSettings::getTargetFolder, ExportSettings::setTargetFolder, v -> ButtonState.ENABLED),
                CheckFactory.create(CheckType.FOLDER_PATH, strings[9], ExportSettings::getImageFolder, ExportSettings::setImageFolder, v -> ButtonState.ENABLED),
                CheckFactory.create(CheckType.BOOLEAN, strings[19], ExportSettings::isUseSubfolders, ExportSettings::setUseSubfolders, v -> ButtonState.ENABLED),
                CheckFactory.create(CheckType.STRING_LOG, strings[29], BaseTask::getStatus, ExportSettings::setStatus, v -> ButtonState.READ_ONLY),
                CheckFactory.create(CheckType.BUTTON, strings[21], v -> new ButtonFactory(new Messages(strings[6]), new Messages(strings[17]), (String) null, Integer.valueOf(32), ButtonState.ENABLED, Boolean.valueOf(true), JButton.class), (check, button) -> saveTextFile(), v -> ButtonState.ENABLED),
        };

        this.document = document;
        updateWarnings();
        selectedProperty = properties[4];
        defaultPath = CACHE_PATH;
    }

    public ExportSettings() {
        // Binds the task to the current project from the application context.
        this(AppContext.getInstance().getProject());
    }

    public Path getTargetFolder() {
        return targetFolder;
    }

    /**
     * Setters always return true and recompute the warnings so the status text follows each
     * change.
     */
    public boolean setTargetFolder(Path targetFolder) {
        this.targetFolder = targetFolder;
        updateWarnings();
        return true;
    }

    public Path getImageFolder() {
        return imageFolder;
    }

    public boolean setImageFolder(Path imageFolder) {
        this.imageFolder = imageFolder;
        updateWarnings();
        return true;
    }

    public boolean isUseSubfolders() {
        return useSubfolders;
    }

    public boolean setUseSubfolders(boolean useSubfolders) {
        this.useSubfolders = useSubfolders;
        updateWarnings();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setStatus(String s) {
        // The old status is read before the superclass overwrites it, so the change notification
        // can carry the previous value.
        String oldStatus = super.status;
        super.setStatus(s);
        notifyChanged(selectedProperty, oldStatus);
        return true;
    }

    @Override
    protected boolean exportImages() {
        try {
            Path path = getPath();
            // With no target folder, the source path's parent is used, e.g. a source of /a/b/x.ext
            // gives /a/b; updateWarnings reports the same fallback.
            Path path2 = CollectionUtil.defaultIfNull(getTargetFolder(), path.getParent());
            List<PageEntry> targetPages = PageCollector.collect(path, isUseSubfolders(), path2);
            DocumentWriter docWriter = document.getDocumentWriter();
            // Runs before any add, so one conflicting entry aborts the export with nothing added.
            checkFilesWritable(targetPages, docWriter);

            Iterator iterator = targetPages.iterator();

            // Adds every collected entry; once the iterator is empty the writer is marked dirty
            // and images are attached to its handlers.
            while(true) {
                if (!iterator.hasNext()) {
                    docWriter.setDirty(true);
                    docWriter.handlers().apply((handler) -> {
                        // Images are looked up in the image folder, or in the target folder if none is set
                        File imageFile = FileHelpers.findWithExtension((CollectionUtil.isNull(imageFolder) ? path2 : imageFolder).resolve(handler.getName()).toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
                        if (imageFile != null) {
                            handler.getImageLoader().load(imageFile.toPath(), handler);
                        }

                        return true;
                    });
                    return true;
                }

                PageEntry target = (PageEntry) iterator.next();

                // Each entry gets a fresh handler built from its source id and is added with
                // default image settings.
                Handler source = docWriter.createHandler(target.sourceId);
                docWriter.add(target.item, source, false, ImageSettings.DEFAULT);
            }
        } catch (IOException exception) {
            Log.logger.error(exception.getMessage());
            setStatus(exception.getMessage());
            return false;
        }
    }

    private void checkFilesWritable(List<PageEntry> pages, DocumentWriter docWriter) throws IOException {
        // An entry conflicts when the writer already holds its file key; each conflict becomes one
        // line, so two conflicts give a two-line exception message.
        List<String> conflicts = pages.stream().filter((page) -> docWriter.contains(page.item.getFileKey())).map((page) -> {
            String fileName = page.item.getFileName();
            return strings[28] + fileName + strings[27];
        }).collect(Collectors.toList());

        if (!CollectionUtil.isEmpty(conflicts)) {
            throw new IOException(String.join("\n", conflicts));
        }
    }

    /**
     * Lets checked exceptions from the dialog and file helpers escape without a throws clause.
     */
    @SneakyThrows
    public boolean saveTextFile() {
        String consoleContent = getStatusText();

        File folder = document != null ? document.getFilePath().getParent().toFile() : null;
        List filters = new ArrayList();
        filters.add(new FileChooser.ExtensionFilter(strings[31], new String[]{strings[14]}));
        String date = DateTimeUtils.formatWithPattern(new Date(), strings[24]);
        // The suggested file name is a fixed prefix followed by the current date in a pattern from
        // the string table.
        File f = FileDialogs.show(FileDialogMode.SAVE, folder, strings[23] + date, filters, null, null).getFile();
        if (CollectionUtil.isMissing(f)) {
            return false;
        } else {
            // The file must exist first because Files.write with only TRUNCATE_EXISTING does not
            // create it; truncation stops old, longer content from remaining.
            FileHelpers.createFile(f);

            try {
                Files.write(f.toPath(), consoleContent.getBytes(), StandardOpenOption.TRUNCATE_EXISTING);
            } catch (IOException e) {
                // A failed write is shown to the user but the method still records the path and
                // tries to open the file.
                Log.showError(e, strings[0], f.toString());
            }

            setPath(f.toPath());

            try {
                // Failing to open the file with the desktop only logs a warning and puts the error
                // in the status.
                Desktop.getDesktop().open(f);
            } catch (Exception exception) {
                Logger2.INSTANCE.warn(strings[25], f.toPath());
                setStatus(exception.getMessage());
            }

            return true;
        }
    }

    @Override
    protected void updateWarnings() {
        Path path = getPath();
        List<Messages> messages = new ArrayList<>();
        if (isReady()) {
            if (isUseSubfolders()) {
                messages.add(new Messages(strings[16]));
            } else {
                messages.add(new Messages(strings[2]));
            }

            if (targetFolder == null) {
                messages.add(new Messages(strings[22], targetFolder));
                messages.add(new Messages(strings[15], path.getParent()));
            } else if (!targetFolder.toFile().exists()) {
                messages.add(new Messages(strings[8], targetFolder));
                messages.add(new Messages(strings[5], path.getParent()));
            } else if (!targetFolder.toFile().isDirectory()) {
                messages.add(new Messages(strings[10], targetFolder));
                // For a path that exists but is not a directory, the fallback shown is that path's
                // own parent.
                messages.add(new Messages(strings[5], targetFolder.getParent()));
            }

            messages.add(new Messages(strings[3]));
        } else {
            if (!isPathValid()) {
                messages.add(new Messages(strings[30], path));
            } else if (!ReportExporter.ENCODED_FILE_TYPE.matches(path)) {
                messages.add(new Messages(strings[13], path));
            }

            messages.add(new Messages(strings[18]));
        }

        // Messages are joined one per line and pushed through setStatus, which notifies the status
        // Check.
        String message = messages.stream().map(Messages::toString).collect(Collectors.joining("\n"));
        setStatus(message);
    }

    /** {@inheritDoc} */
    @Override
    public Stream<Check> streamProperties() {
        // Streams the Checks in the order they were built in the constructor.
        return Stream.of(properties);
    }

    /** {@inheritDoc}*/
    @Override
    public String getTitle() {
        return strings[4];
    }

    /** {@inheritDoc}*/
    @Override
    protected String getSummary() {
        return strings[7];
    }

    /** {@inheritDoc}*/
    @Override
    protected String getDescription() {
        return strings[11];
    }

    /**
     * Filled once during class initialisation; every label and message above reads it by index.
     */
    private static final String[] strings;
    static {
        // Decodes the string table from two blocks of length-prefixed, XOR-encoded chunks
        String[] decoded = new String[32];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 23;
        int index = -1;
        int key = 74;
        boolean secondBlock = false;

        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                // After each chunk, the character at the current index gives the length of the
                // next chunk.
                chunkLength = data.charAt(index);
                continue;
            }

            if (secondBlock) {
                break;
            }

            // The second block restarts the index and uses its own key and first chunk length.
            secondBlock = true;
            data = "";
            length = data.length();
            chunkLength = 29;
            index = -1;
            key = 41;
        }

        strings = decoded;
        // Assigned after the table is stored because it reads two of its entries.
        CACHE_PATH = Path.of(strings[12], strings[1]);
    }
}
