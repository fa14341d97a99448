/*
 * Represents one imported file, identified by its path and element type, and keeps per-time
 * display state for the configuration view loaded from it. loadInto builds a ConfigLoader from the
 * account, the base config's page flags and the stored export options, then applies the saved
 * entries to the loaded tree. refreshEntries reapplies those entries to the attached view. reload
 * captures the view's current state back into the entries map, and writeReport prints that state
 * as text lines. The static parse methods read such lines back into the import chosen by index,
 * while the table columns and context-menu actions expose the view's three drawn flags to the UI.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Matrix4;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

/**
 * Layoutable row for one import; the entries map is the state shared by reload, the parse methods
 * and applyEntries.
 */
public class ImportResult implements Layoutable {

    /**
     * Editable boolean column bound to getTrack/applyTrack, which read and set the view's
     * drawn-in-3D flag; attachView makes it re-read when that flag changes.
     */
    public final Column trackColumn;
    /**
     * Editable boolean column bound to the view's drawn flag through getPin/applyPin.
     */
    public final Column pinColumn;
    /**
     * Editable boolean column bound to the view's drawn-in-map flag through getMode/applyMode.
     */
    public final Column modeColumn;
    /**
     * Read-only columns for file name, directory and base size; only these are returned by
     * getColumns, not the three editable columns above.
     */
    private Column[] columns;

    @NotNull
    protected final Path path;
    @Nullable
    public String label;
    /**
     * Allowed import extensions, filled from two FileValidator file types at the end of the static
     * initializer.
     */
    public static final Set<String> EXTENSIONS;
    @Nullable
    protected BaseConfig baseConfig;
    /**
     * Raw base time; after RootGroups.normalizeTime it is subtracted from each view's normalized
     * time to form the keys of the entries map.
     */
    public long baseTime;
    /**
     * Loaded configuration tree, set only through attachView; most getters fall back to defaults
     * while it is null.
     */
    @Nullable
    private BaseConfig view;

    public boolean modeFlag;
    public Metadata metadata;
    private Matrix4 matrix;
    public boolean trackEnabled;
    
    @NotNull
    private final ElementType2 type;
    public byte[] cachedBytes;

    public String sourceName;
    public String description;
    public boolean flagged;
    @NotNull
    public ExportOptions exportOptions;
    /**
     * False while reload rebuilds the entries, true once it has finished.
     */
    private boolean updating;
    @Nullable
    private SyncEntry syncEntry;

    /**
     * Display state keyed by time offset from baseTime; one StateEntry per offset, so a second
     * entry with the same offset replaces the first.
     */
    @NotNull
    private final Map<Long, StateEntry> entries;

    /**
     * Text constants looked up by position; filled once by the static initializer and read
     * throughout the class.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class
    static {
        // Both loops write into this one 104-slot array with a shared count, so the second run
        // continues where the first stopped.
        final String[] strings = new String[104];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first segment length is fixed here; after each segment one char is read whose
        // code gives the next segment's length.
        char segmentLength = 8;
        int position = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
            // The pre-increment steps past the length char, so the substring starts at the
            // segment's first char.
            final String segment = data.substring(++position, position + segmentLength);
            strings[count++] = decodeSegment(segment, 21);
            // position now points at the next length char; the loop ends once it reaches the end
            // of the data.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        data = "";
        dataLength = data.length();
        segmentLength = 16;
        position = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(strings, ""); break; }
            final String segment = data.substring(++position, position + segmentLength);
            // The second run uses a different key and begins with 16-char segments.
            strings[count++] = decodeSegment(segment, 68);
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
        // Set.of throws on duplicate elements, so the two validators must report different
        // extensions.
        EXTENSIONS = Set.of(FileValidator.MSZ.getFileType().getExtension(), FileValidator.VSZ.getFileType().getExtension());
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven fixed values by position,
     * and interns the result so equal strings share one instance. The segment must be non-empty,
     * because the do-while writes chars[0] before checking the length.
     */
    private static String decodeSegment(final String segment, final int key) {
        final char[] chars = segment.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 34;
                    break;
            }
            // For example, the char at position 8 uses the mask for 8 % 7 = 1.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    @NotNull
    public String getDirectory() {
        // Text of the path's parent directory, shown in the second read-only column.
        return this.getPath() != null ? this.getPath().getParent().toString() : "";
    }
    
    public long getBaseSize() {
        // Length of the attached view, or 0 while no view is attached; shown in the third
        // read-only column.
        return this.getView() != null ? this.getView().getLength() : 0;
    }
    
    @NotNull
    public Path getPath() {
        return this.path;
    }
    
    public void setBaseConfig(@Nullable final BaseConfig source) {
        this.baseConfig = source;
    }
    
    /**
     * Time of baseConfig, or 0 when it is unset. This differs from the baseTime field, which the
     * entry offsets use.
     */
    @Deprecated
    public long getBaseTime() {
        return (this.baseConfig == null) ? 0 : this.baseConfig.getTime();
    }
    
    @Nullable
    public BaseConfig getBaseConfig() {
        return this.baseConfig;
    }

    /**
     * Attaches a new view and registers one observer per drawn flag, so the matching column is
     * re-read when that flag changes. It returns false and changes nothing for null or for the
     * view already attached, which keeps the observers from being registered twice on one view.
     */
    public boolean attachView(@Nullable final BaseConfig newView) {
        if (newView == null || this.view == newView) {
            return false;
        }
        this.view = newView;
        this.view.addObserver(PropertyKind.DRAWN_IN_3D, (observable, o) -> this.updateColumn(this.trackColumn, this.getPropertyValue(this.trackColumn)));
        this.view.addObserver(PropertyKind.DRAWN, (observable, o) -> this.updateColumn(this.pinColumn, this.getPropertyValue(this.pinColumn)));
        this.view.addObserver(PropertyKind.DRAWN_IN_MAP, (observable, o) -> this.updateColumn(this.modeColumn, this.getPropertyValue(this.modeColumn)));
        return true;
    }
    
    public BaseConfig getView() {
        return this.view;
    }
    
    public Account getAccount() {
        // Null while no view is attached; getActions only passes this on once a view is present.
        return (this.getView() != null) ? this.getView().getAccount() : null;
    }

    public Matrix4 getMatrix() {
        return this.matrix;
    }
    
    public void setMatrix(final Matrix4 matrix) {
        this.matrix = matrix;
    }
    
    @NotNull
    public ElementType2 getType() {
        return this.type;
    }
    
    /**
     * Adopts the project's matrix for this import's type; a null project leaves the current matrix
     * untouched.
     */
    public void applyProjectMatrix(@Nullable final RootGroups project) {
        if (project == null) {
            return;
        }
        this.setMatrix(project.getMatrix(this.getType()));
    }

    /**
     * Creates exportOptions or resets the existing one, then reads option keywords from value. A
     * few whole-value presets are first swapped for their option strings, and then each piece is
     * matched against the known keywords, with an optional negation prefix.
     */
    public void applyOptions(final String value) {
        if (this.exportOptions == null) {
            this.exportOptions = new ExportOptions();
        }
        else {
            this.exportOptions.reset();
        }
        // An empty value leaves exportOptions in its freshly reset state.
        if (CollectionUtil.isEmpty(value)) {
            return;
        }
        // Presets are compared on the trimmed upper-case text; when none matches, the raw value is
        // parsed.
        final String norm = value.trim().toUpperCase();
        String parseString = value;
        if (norm.equals(STRINGS[98])) {
            parseString = STRINGS[9];
        }
        else if (norm.equals(STRINGS[16])) {
            parseString = STRINGS[92];
        }
        else if (norm.equals(STRINGS[54]) || norm.equals(STRINGS[86])) {
            parseString = STRINGS[22];
        }
        else if (norm.equals(STRINGS[97])) {
            parseString = STRINGS[50];
        }
        else if (norm.equals(STRINGS[24])) {
            parseString = STRINGS[40];
        }
        final String[] pieces = parseString.split("");
        if (pieces == null || pieces.length == 0) {
            return;
        }
        final String negationPrefix = STRINGS[101];
        for (final String part : pieces) {
            String opt = part.trim().toUpperCase();
            boolean positive = true;
            // A piece with the prefix clears the matching option instead of setting it.
            if (opt.startsWith(negationPrefix)) {
                opt = opt.substring(negationPrefix.length());
                positive = false;
            }
            if (opt.equals(STRINGS[45])) {
                this.exportOptions.setIncludeNames(positive);
            }
            else if (opt.equals(STRINGS[75])) {
                this.exportOptions.setIncludeNumbers(positive);
            }
            else if (opt.equals(STRINGS[1])) {
                this.exportOptions.setIncludeTypes(positive);
            }
            else if (opt.equals(STRINGS[25])) {
                this.exportOptions.setIncludeStates(positive);
            }
            else if (opt.equals(STRINGS[63])) {
                this.exportOptions.setIncludeTypes(positive);
                this.exportOptions.setIncludeNumbers(positive);
                this.exportOptions.setIncludeStates(positive);
            }
            else if (opt.equals(STRINGS[23])) {
                this.exportOptions.setIncludeDescriptions(positive);
            }
        }
    }
    
    @NotNull
    public Map<Long, StateEntry> getEntries() {
        return this.entries;
    }

    /**
     * Merges by key, so an incoming entry replaces any stored entry with the same offset.
     */
    public void putEntries(final Map<Long, StateEntry> entryMap) {
        this.entries.putAll(entryMap);
    }
    
    /**
     * With refresh set, the merged entries are applied to the attached view at once.
     */
    public void loadEntries(final Map<Long, StateEntry> entryMap, final boolean refresh) {
        this.putEntries(entryMap);
        if (refresh) {
            this.refreshEntries();
        }
    }
    
    /**
     * Requires a non-null path and type. The column getters are method references on this class,
     * so they read whatever view is attached later rather than state captured here.
     */
    public ImportResult(@NotNull final Path path, @NotNull final ElementType2 type) {
        this.trackColumn = CheckFactory.editableColumn(CheckType.BOOLEAN, STRINGS[88], ImportResult::getTrack, ImportResult::applyTrack, v -> ButtonState.ENABLED);
        this.pinColumn = CheckFactory.editableColumn(CheckType.BOOLEAN, STRINGS[59], ImportResult::getPin, ImportResult::applyPin, v -> ButtonState.ENABLED);
        this.modeColumn = CheckFactory.editableColumn(CheckType.BOOLEAN, STRINGS[80], ImportResult::getMode, ImportResult::applyMode, v -> ButtonState.ENABLED);
        this.columns = new Column[] { CheckFactory.column(CheckType.STRING, STRINGS[35], ImportResult::getFileName), CheckFactory.column(CheckType.STRING, STRINGS[15], ImportResult::getDirectory), CheckFactory.column(CheckType.INTEGER, STRINGS[67], ImportResult::getBaseSize) };
        this.view = null;
        this.modeFlag = false;
        this.metadata = new Metadata();
        this.matrix = null;
        this.trackEnabled = false;
        this.cachedBytes = null;
        this.updating = false;
        this.entries = new HashMap<Long, StateEntry>();
        this.type = Objects.requireNonNull(type);
        this.baseConfig = null;
        this.path = Objects.requireNonNull(path, STRINGS[78]);
    }

    /**
     * Loads this import's file under parent and applies the stored entries to the result. It
     * returns false without loading when the account, its items, its model, the file, baseConfig
     * or its page flags are missing, and returns true only when the loader yields a config.
     */
    public boolean loadInto(final Account account, final BaseConfig parent, final boolean notifyModel, final boolean merge, @Nullable final LoadListener listener) {
        if (this.getPath() == null || account == null) {
            return false;
        }
        final RootGroups project = account.getItems();
        if (project == null) {
            return false;
        }
        final ProjectModel model = account.getModel();
        if (model == null) {
            return false;
        }
        final File file = this.getPath().toFile();
        if (!file.exists()) {
            return false;
        }
        // The current matrix is captured before loading and handed to the loader as is, possibly
        // null.
        final Matrix4 currentMatrix = this.getMatrix();
        final AppContext3 context = AppContext3.getInstance();
        final ConfigLoader loader = new ConfigLoader(context, file);
        if (this.baseConfig == null) {
            return false;
        }
        final PageFlags flags = this.baseConfig.getPageFlags();
        if (flags == null) {
            return false;
        }
        loader.setPageFlags(flags);
        // A synchronous, quiet, non-strict, non-interactive load, so the result is available when
        // load() returns.
        loader.setAsync(false);
        loader.setQuiet(true);
        loader.setStrict(false);
        loader.setSource(this);
        loader.setMerge(merge);
        loader.setBackup(false);
        loader.setRecalculate(false, false, false);
        loader.setInteractive(false);
        loader.setTrackEnabled(this.trackEnabled);
        loader.setModeFlag(this.modeFlag);
        loader.setOptions(this.exportOptions);
        loader.setParent(parent);
        loader.setListener(listener);
        loader.setMatrix(currentMatrix);
        // The override is set only when label equals one fixed entry of the table.
        if (STRINGS[28].equals(this.label)) {
            loader.setOverride(Boolean.TRUE);
        }
        BaseConfig loaded = null;
        try {
            loaded = loader.load();
        }
        catch (final LoadException ex) {
            Log.logger.error(STRINGS[31] + String.valueOf(file));
        }
        boolean success = false;
        if (loaded != null) {
            success = true;
            // Entries are applied relative to the loaded config's own normalized time, not the
            // baseTime field.
            final long time = RootGroups.normalizeTime(loaded.getTime());
            this.applyEntries(loaded, time);
        }
        else if (loader.getMessages() != null && context != null) {
            final String error = loader.getMessages().getMessage(MessageType.ERROR.getKey());
            if (error != null && !error.equals("")) {
                JOptionPane.showMessageDialog(context.getFrame(), error);
            }
        }
        // The model is notified only after a successful load with notifyModel set.
        if (!success || !notifyModel) {
            return success;
        }
        model.fireChange(ChangeType.STRUCTURE_MODIFIED, null, false, null);
        return success;
    }

    /**
     * Reapplies the stored entries to the attached view with baseTime as the reference; does
     * nothing while no view is attached.
     */
    public void refreshEntries() {
        if (this.getView() == null) {
            return;
        }
        this.applyEntries(this.getView(), RootGroups.normalizeTime(this.baseTime));
    }

    // Applies the stored entry for this config's time, then recurses into its sub-configs
    private void applyEntries(final BaseConfig target, final long baseTime) {
        // An untimed config returns here before the recursion at the end, so its whole subtree is
        // skipped.
        if (!RootGroups.isTimed(target)) {
            return;
        }
        // The lookup key is the offset from the base. For example, normalized times 1500 and 1000
        // give key 500, the same key reload stores for that view.
        final long time = RootGroups.normalizeTime(target.getTime()) - baseTime;
        final StateEntry entry = this.entries.get(time);
        if (entry != null) {
            if (target.getChildren() != null) {
                // Entry flags only switch children on; a false flag leaves each child's current
                // state as it is.
                if (entry.drawn || entry.drawnInMap || entry.drawnIn3D) {
                    final Iterator iterator = target.getChildren().iterator();
                    while (iterator.hasNext()) {
                        final AddNotification element = (AddNotification) iterator.next();
                        if (entry.drawn) {
                            element.setDrawn(true, false);
                        }
                        if (entry.drawnInMap) {
                            element.setDrawnInMap(true, false);
                        }
                        if (entry.drawnIn3D) {
                            element.setDrawnIn3D(true, false);
                        }
                    }
                }
                // Each record is applied to at most one child: the first whose position equals
                // record.index when that index is not -1, or else whose identifier equals the
                // record's. The break ends the scan, so a record with index 2 sets child 2 even if
                // identifiers differ.
                if (entry.records != null && target.getChildren() != null) {
                    final Iterator recordIterator = entry.records.iterator();
                    while (recordIterator.hasNext()) {
                        final RecordEntry record = (RecordEntry) recordIterator.next();
                        final int size = target.getChildren().size();
                        for (int index = 0; index < size; index++) {
                            final AddNotification element = target.getChildren().get(index);
                            try {
                                boolean matches = false;
                                if (record.index != -1 && record.index == index) {
                                    matches = true;
                                }
                                else if (element.getIdentifier() != null && record.identifier != null && element.getIdentifier().equals(record.identifier)) {
                                    matches = true;
                                }
                                if (matches) {
                                    element.setDrawn(record.drawn, false);
                                    element.setDrawnIn3D(record.drawnIn3D, false);
                                    element.setDrawnInMap(record.drawnInMap, false);
                                    element.setHighlighted(record.highlighted, false, false);
                                    element.setCustomStyled(record.customStyled, false, false);
                                    element.applyStyle(record.style);
                                    break;
                                }
                            }
                            catch (final Exception ex) {
                                Log.logger.error(STRINGS[77] + Log.stackTrace(ex));
                            }
                        }
                    }
                }
            }
            // The color is pushed to every config through forEachConfig unless it is null or the
            // default color.
            if (entry.color != null && !ColorUtil.isDefault(entry.color)) {
                target.forEachConfig((Consumer<BaseConfig>) config -> config.setColor(entry.color));
            }
        }
        // Recursion runs whether or not an entry was found, with the same baseTime for the whole
        // tree.
        target.forEachSubConfig(sub -> this.applyEntries(sub, baseTime));
    }

    /**
     * True when both paths are equal after normalize(); for example, a/./b and a/b match.
     */
    public boolean isSameDirectory(@NotNull final ImportResult other) {
        final Path otherPath = other.getPath();
        final Path thisPath = this.getPath();
        if (otherPath == null || thisPath == null) {
            return false;
        }
        return otherPath.normalize().equals(thisPath.normalize());
    }
    
    /**
     * Maps a file name's lower-case extension to one of five type strings and returns null for any
     * other extension.
     */
    @Nullable
    public static String extensionType(final String s) {
        final String ext = FilenameUtils.getExtension(s).toLowerCase();
        if (ext.equals(STRINGS[6])) {
            return STRINGS[66];
        }
        if (ext.equals(STRINGS[7])) {
            return STRINGS[99];
        }
        if (ext.equals(STRINGS[34])) {
            return STRINGS[14];
        }
        if (ext.equals(STRINGS[18])) {
            return STRINGS[103];
        }
        if (ext.equals(STRINGS[26])) {
            return STRINGS[68];
        }
        return null;
    }
    
    /**
     * Writes this import's state as text lines and writes nothing when there is no view or no page
     * flags. pagesCsv selects one of two formats. The first writes a header and one line per
     * qualifying view. The other also writes a line for each element that differs from its view,
     * but only when index is not -1.
     */
    public void writeReport(final PrintWriter pw, final String pagesCsv, final boolean includeHeader, final boolean includePages, final int index) {
        final PageFlags flags = (this.getView() != null) ? this.getView().getPageFlags() : null;
        if (flags == null) {
            return;
        }
        if (pagesCsv.equals(STRINGS[79])) {
            if (includeHeader) {
                final StringBuilder line = new StringBuilder();
                // Header fields are the path, label, the base time from baseConfig, the view's
                // normalized time, the mode flag and whether a matrix is set, followed by the
                // matrix text when there is one.
                line.append(STRINGS[33] + this.getPath() + STRINGS[4] + this.label + STRINGS[65] + this.getBaseTime() + STRINGS[65] + RootGroups.normalizeTime(this.getView().getTime()) + STRINGS[65] + (this.modeFlag ? 1 : 0) + STRINGS[61] + ((this.getMatrix() != null) ? 1 : 0));
                if (this.getMatrix() != null) {
                    final String matrixStr = MatrixMath.toText(this.getMatrix());
                    line.append(STRINGS[65] + ((matrixStr != null) ? matrixStr : ""));
                }
                pw.println(line);
            }
            if (includePages) {
                flags.forEachView(v -> {
                    final boolean trk = v.isDrawn();
                    final boolean pin = v.isDrawnIn3D();
                    final boolean mode = v.isDrawnInMap();
                    final long time = RootGroups.normalizeTime(this.baseTime);
                    final long trackTime = RootGroups.normalizeTime(v.getTime());
                    final long dt = trackTime - time;
                    final Color c = v.getColor();
                    // A view counts as flagged when its RGB differs from its parent config's
                    // color, for example red on a blue parent.
                    final boolean flagged = v.getParentConfig() != null && v.getParentConfig().getColor().getRGB() != c.getRGB();
                    // Only views with a drawn flag or their own color are written; this is the
                    // same test reload uses to create an entry.
                    if (trk || pin || mode || flagged) {
                        final int r = v.getColor().getRed();
                        final int g = v.getColor().getGreen();
                        final int b = v.getColor().getBlue();
                        // Fields are the import index, the offset from baseTime, three 0/1 flags,
                        // and then the red, green and blue values; parseEntry reads them back in
                        // this order.
                        pw.println(STRINGS[41] + index + " " + dt + " " + (trk ? 1 : 0) + " " + (pin ? 1 : 0) + " " + (mode ? 1 : 0) + " " + r + " " + g + " " + b);
                    }
                });
            }
            return;
        }
        if (includeHeader) {
            Log.logger.info(STRINGS[76] + this.getPath());
            final StringBuilder line = new StringBuilder();
            line.append(STRINGS[52] + this.getPath() + STRINGS[65] + this.label + STRINGS[65] + this.getBaseTime() + STRINGS[65] + (this.modeFlag ? 1 : 0) + STRINGS[89] + ((this.getMatrix() != null) ? 1 : 0));
            if (this.getMatrix() != null) {
                final String matrixStr2 = MatrixMath.toText(this.getMatrix());
                line.append(STRINGS[65] + ((matrixStr2 != null) ? matrixStr2 : ""));
            }
            pw.println(line);
        }
        if (includePages && index != -1) {
            flags.forEachView(v -> {
                final boolean trk2 = v.isDrawn();
                final boolean pin2 = v.isDrawnIn3D();
                final boolean mode2 = v.isDrawnInMap();
                final long time2 = RootGroups.normalizeTime(this.baseTime);
                final long trackTime2 = RootGroups.normalizeTime(v.getTime());
                final long dt2 = trackTime2 - time2;
                final Color viewColor = v.getColor();
                final boolean flagged2 = v.getParentConfig() != null && v.getParentConfig().getColor().getRGB() != viewColor.getRGB();
                if (trk2 || pin2 || mode2 || flagged2) {
                    final int r2 = viewColor.getRed();
                    final int g2 = viewColor.getGreen();
                    final int b2 = viewColor.getBlue();
                    pw.println(STRINGS[39] + index + " " + dt2 + " " + (trk2 ? 1 : 0) + " " + (pin2 ? 1 : 0) + " " + (mode2 ? 1 : 0) + " " + r2 + " " + g2 + " " + b2);
                }
                // Counts the element's position within the view. It increments for every element,
                // written or not, so the last field equals the index that reload records for that
                // element.
                final Counter counter = new Counter(0);
                v.forEachElement(ci -> {
                    final boolean trkA = ci.isDrawn();
                    final boolean pinA = ci.isDrawnIn3D();
                    final boolean modeA = ci.isDrawnInMap();
                    final boolean oobA = ci.isHighlighted();
                    final boolean rcvH = ci.isCustomStyled();
                    // An element is written when any of its flags differs from the view's, or when
                    // it is highlighted or custom styled.
                    if (!(trkA == trk2 && pinA == pin2 && modeA == mode2 && !oobA && !rcvH)) {
                        String line2 = STRINGS[30] + index + STRINGS[87] + dt2 + STRINGS[87] + ci.getIdentifier() + STRINGS[87] + (trkA ? 1 : 0) + STRINGS[87] + (pinA ? 1 : 0) + STRINGS[87] + (modeA ? 1 : 0);
                        line2 = line2 + STRINGS[87] + (oobA ? 1 : 0) + STRINGS[87] + (rcvH ? 1 : 0);
                        // Style is serialized only for highlighted or custom-styled elements;
                        // otherwise an empty field keeps the same field count.
                        final boolean withPins = oobA || rcvH;
                        if (withPins && ci.getStyle() != null) {
                            final String line3 = ci.getStyle().serialize();
                            line2 = line2 + STRINGS[87] + line3;
                        }
                        else {
                            line2 = line2 + STRINGS[87];
                        }
                        pw.println(line2 + STRINGS[87] + counter.get());
                    }
                    counter.increment();
                });
            });
        }
    }
    
    /**
     * Rebuilds the entries from the attached view, leaving the map empty when there is no view or
     * no page flags; updating stays false until the rebuild ends.
     */
    public void reload() {
        this.updating = false;
        this.clearEntries();
        final PageFlags flags = (this.getView() != null) ? this.getView().getPageFlags() : null;
        if (flags == null) {
            return;
        }
        flags.forEachView(view -> {
            final long rel = RootGroups.normalizeTime(this.baseTime);
            final long t = RootGroups.normalizeTime(view.getTime());
            final long relT = t - rel;
            final Color cA = view.getColor();
            final boolean hasF = view.getParentConfig() != null && view.getParentConfig().getColor().getRGB() != cA.getRGB();
            // A one-slot array lets the element lambda create the view's StateEntry lazily and
            // share it with later elements.
            final StateEntry[] holder = new StateEntry[1];
            holder[0] = null;
            // An entry is created up front only for views with a drawn flag or their own color.
            if (view.isDrawn() || view.isDrawnIn3D() || view.isDrawnInMap() || hasF) {
                final StateEntry entry = new StateEntry();
                entry.time = relT;
                entry.drawn = view.isDrawn();
                entry.drawnIn3D = view.isDrawnIn3D();
                entry.drawnInMap = view.isDrawnInMap();
                entry.color = new Color(cA.getRGB());
                this.entries.put(entry.time, entry);
                holder[0] = entry;
            }
            final Counter counter = new Counter(0);
            view.forEachElement(ci -> {
                // Uses the same differing-element test as writeReport.
                if (ci.isDrawn() != view.isDrawn() || ci.isDrawnIn3D() != view.isDrawnIn3D() || ci.isDrawnInMap() != view.isDrawnInMap() || ci.isHighlighted() || ci.isCustomStyled()) {
                    StateEntry entry2 = holder[0];
                    // When the view had no entry of its own, one is made from the view's state so
                    // the record has a parent entry.
                    if (entry2 == null) {
                        entry2 = new StateEntry();
                        entry2.time = relT;
                        entry2.drawn = view.isDrawn();
                        entry2.drawnIn3D = view.isDrawnIn3D();
                        entry2.drawnInMap = view.isDrawnInMap();
                        entry2.color = new Color(cA.getRGB());
                        this.entries.put(entry2.time, entry2);
                        holder[0] = entry2;
                    }
                    final RecordEntry record = new RecordEntry();
                    record.time = relT;
                    // Position in the view, which applyEntries later matches against record.index.
                    record.index = counter.get();
                    record.identifier = ci.getName();
                    record.drawn = ci.isDrawn();
                    record.drawnIn3D = ci.isDrawnIn3D();
                    record.drawnInMap = ci.isDrawnInMap();
                    record.highlighted = ci.isHighlighted();
                    record.customStyled = ci.isCustomStyled();
                    record.descriptor = ci.getDescriptor();
                    record.name = ci.getName();
                    // Null when the element has no style.
                    record.style = ci.getStyle() != null ? ci.getStyle().serialize() : null;
                    if (entry2.records == null) {
                        entry2.records = new ArrayList<RecordEntry>();
                    }
                    entry2.records.add(record);
                }
                counter.increment();
            });
        });
        this.updating = true;
    }

    /**
     * Drops cachedBytes and all entries; attachView returns false for null, so the attached view
     * is left in place.
     */
    public void reset() {
        this.attachView(null);
        this.cachedBytes = null;
        if (this.entries != null) {
            this.entries.clear();
        }
    }
    
    public void clearEntries() {
        this.entries.clear();
    }
    
    /**
     * Parses a page line. The text before the separator must equal a fixed head, and after it come
     * space-separated fields: an index (ignored here), the offset, three 0/1 flags and RGB. For
     * example, the body 3 500 1 0 1 255 0 0 gives offset 500, drawn, not 3D, in map, and red.
     * Other heads return null, too few fields throw an index exception, and bad numbers throw
     * NumberFormatException.
     */
    private static StateEntry parseEntry(final String s) {
        final String[] parts = s.split(STRINGS[27]);
        final String head = parts[0].trim();
        if (!STRINGS[36].equals(head)) {
            return null;
        }
        final String[] nums = parts[1].trim().split(" ");
        final int dt = Integer.parseInt(nums[1].trim());
        final int t = Integer.parseInt(nums[2].trim());
        final int p = Integer.parseInt(nums[3].trim());
        final int m = Integer.parseInt(nums[4].trim());
        final int r = Integer.parseInt(nums[5].trim());
        final int g = Integer.parseInt(nums[6].trim());
        final int b = Integer.parseInt(nums[7].trim());
        final StateEntry entry = new StateEntry();
        entry.time = dt;
        // Any value other than 1 counts as false.
        entry.drawn = (t == 1);
        entry.drawnIn3D = (p == 1);
        entry.drawnInMap = (m == 1);
        entry.color = new Color(r, g, b);
        return entry;
    }
    
    /**
     * Replaces any stored entry with the same time.
     */
    public void addEntry(final StateEntry entry) {
        this.entries.put(entry.time, entry);
    }
    
    /**
     * Picks the import by the first number after the separator and adds the parsed entry to it. It
     * returns null for an empty line, a missing separator, another head, or an index outside
     * imports, such as 3 with two imports. A non-numeric index throws NumberFormatException, which
     * is not caught here.
     */
    public static StateEntry parseEntryLine(final String line, final String version, final List<ImportResult> imports) {
        if (CollectionUtil.isEmpty(line)) {
            return null;
        }
        if (!line.contains(STRINGS[27])) {
            return null;
        }
        final String[] parts = line.split(STRINGS[27]);
        final String head = parts[0].trim();
        if (!STRINGS[20].equals(head)) {
            return null;
        }
        final String idxStr = parts[1].trim().split(" ")[0].trim();
        final int idx = Integer.parseInt(idxStr);
        ImportResult imp = null;
        if (idx >= 0 && idx < imports.size()) {
            imp = imports.get(idx);
        }
        if (imp == null) {
            return null;
        }
        // The whole line is parsed again, so the index is read twice.
        final StateEntry se = parseEntry(line);
        if (se == null) {
            return null;
        }
        imp.addEntry(se);
        return se;
    }
    
    /**
     * Parses an element line whose fields, after the ignored index, are the offset, identifier,
     * three flags, highlighted, custom-styled, style and an optional position. Number errors are
     * logged and give null.
     */
    private static RecordEntry parseRecordLine(final String line, final String version) {
        if (CollectionUtil.isEmpty(line)) {
            return null;
        }
        if (!line.contains(STRINGS[27])) {
            return null;
        }
        final String[] parts = line.split(STRINGS[27]);
        final String h = parts[0].trim();
        if (!STRINGS[55].equals(h)) {
            return null;
        }
        final String body = parts[1].trim();
        RecordEntry re = null;
        // For one particular version string, every record line yields null.
        if (version.trim().toLowerCase().equals(STRINGS[48])) {
            return re;
        }
        try {
            final String[] bs = body.split(STRINGS[87]);
            re = new RecordEntry();
            re.time = Integer.parseInt(bs[1].trim());
            re.identifier = bs[2].trim();
            re.drawn = (Integer.parseInt(bs[3].trim()) == 1);
            re.drawnIn3D = (Integer.parseInt(bs[4].trim()) == 1);
            re.drawnInMap = (Integer.parseInt(bs[5].trim()) == 1);
            // The short form with six fields ends after the three flags; highlighted, customStyled
            // and style keep their defaults.
            if (bs.length <= 6) {
                return re;
            }
            re.highlighted = (Integer.parseInt(bs[6].trim()) == 1);
            re.customStyled = (Integer.parseInt(bs[7].trim()) == 1);
            re.style = bs[8].trim();
            // Without a tenth field, index keeps the default set by RecordEntry.
            if (bs.length > 9) {
                re.index = Integer.parseInt(bs[9].trim());
            }
            return re;
        }
        catch (NumberFormatException ex) {
            Log.logger.error(STRINGS[100]);
            Log.logger.error(Log.stackTrace(ex));
            return null;
        }
    }
    
    /**
     * Appends the record to the entry at its time, first creating an entry with all flags off and
     * no color when none exists. A null color means applyEntries will not recolor anything for
     * that entry.
     */
    public void addRecord(final RecordEntry record) {
        StateEntry se = this.entries.get(record.time);
        if (se == null) {
            se = new StateEntry();
            se.time = record.time;
            se.drawn = false;
            se.drawnIn3D = false;
            se.drawnInMap = false;
            se.color = null;
            this.entries.put(se.time, se);
        }
        if (se.records == null) {
            se.records = new ArrayList<RecordEntry>();
        }
        se.records.add(record);
    }
    
    /**
     * Works like parseEntryLine, but for element lines. The line must have text after the
     * separator, because v5[1] is read without a length check, and the same rule for the imports
     * index applies.
     */
    public static RecordEntry parseAndAttach(final String line, final String version, final List<ImportResult> imports) {
        RecordEntry re = null;
        final String[] v5 = line.split(STRINGS[46]);
        final String head = v5[0].trim();
        if (!STRINGS[19].equals(head)) {
            return null;
        }
        final String idxStr = v5[1].trim().split(STRINGS[2])[0].trim();
        final int idx = Integer.parseInt(idxStr);
        ImportResult imp = null;
        if (idx >= 0 && idx < imports.size()) {
            imp = imports.get(idx);
        }
        if (imp == null) {
            return null;
        }
        re = parseRecordLine(line, version);
        if (re == null) {
            return null;
        }
        imp.addRecord(re);
        return re;
    }
    
    @Override
    public Stream<Column> getColumns() {
        // Streams only the three read-only columns.
        return Stream.of(this.columns);
    }
    
    @Override
    public String getTitle() {
        return this.defaultTitle();
    }
    
    public String defaultTitle() {
        return STRINGS[64];
    }
    
    /** What identifies the import: its file's name. */
    public String getId() {
        return getFileName();
    }

    /**
     * Name of the attached view, or else the last element of the path.
     */
    public String getFileName() {
        return (this.getView() != null) ? this.getView().getName() : ((this.getPath() != null) ? this.getPath().getFileName().toString() : null);
    }
    
    /**
     * Dispatches on the property key: several keys share a result, metadata-backed keys go through
     * getSourcePath, and unknown keys yield an empty string.
     */
    @Override
    public Object getProperty(final String property, final String... args) {
        if (property.equals(STRINGS[60])) {
            return this.getSourcePath(STRINGS[74]);
        }
        if (property.equals(STRINGS[71]) || property.equals(STRINGS[96])) {
            // Needs at least one argument, otherwise an empty string is returned.
            if (args.length > 0) {
                return this.resolveProperty(args);
            }
            return "";
        }
        if (property.equals(STRINGS[56])) {
            return this.sourceName;
        }
        if (property.equals(STRINGS[29]) || property.equals(STRINGS[43]) || property.equals(STRINGS[82]) || property.equals(STRINGS[21])) {
            return this.getFileName();
        }
        if (property.equals(STRINGS[81])) {
            return this.label;
        }
        if (property.equals(STRINGS[12])) {
            return this.trackEnabled;
        }
        if (property.equals(STRINGS[42])) {
            if (this.getPath() == null) {
                return "";
            }
            return this.getPath().toFile().getAbsolutePath();
        }
        if (property.equals(STRINGS[5])) {
            return this.getSourcePath(STRINGS[0]);
        }
        if (property.equals(STRINGS[62])) {
            return this.defaultTitle();
        }
        if (property.equals(STRINGS[90])) {
            return this.description;
        }
        if (property.equals(STRINGS[95])) {
            return this.getTrackLabel();
        }
        if (property.equals(STRINGS[10])) {
            return this.getTitle();
        }
        if (property.equals(STRINGS[91])) {
            return this.getSourcePath(STRINGS[102]);
        }
        if (property.equals(STRINGS[72])) {
            // A Boolean that is true only for the AutoloadFiles type.
            return this.type == ElementType2.AutoloadFiles;
        }
        if (property.equals(STRINGS[38])) {
            return this.getModeLabel();
        }
        if (property.equals(STRINGS[93])) {
            return this.getPinLabel();
        }
        if (property.equals(STRINGS[85])) {
            // The first argument is used as a metadata key; with no arguments, the default title
            // is returned.
            if (args.length > 0) {
                return this.getSourcePath(args[0]);
            }
            return this.defaultTitle();
        }
        return "";
    }
    
    /**
     * Empty string when there is no metadata, otherwise the metadata string for property.
     */
    public String getSourcePath(final String property) {
        if (this.metadata == null) {
            return "";
        }
        return this.metadata.getString(property);
    }
    
    public Object getMetadataValue(final String property) {
        if (this.metadata == null) {
            return "";
        }
        return this.metadata.getValue(property);
    }
    
    /**
     * One of two labels, chosen by the view's drawn-in-3D flag; a missing view counts as off.
     */
    public String getPinLabel() {
        return ((this.getView() == null || !this.getView().isDrawnIn3D()) ? STRINGS[44] : STRINGS[58]);
    }
    
    public String getModeLabel() {
        return ((this.getView() == null || !this.getView().isDrawnInMap()) ? STRINGS[44] : STRINGS[58]);
    }
    
    /**
     * One of two labels, chosen by the view's drawn flag; a missing view counts as off.
     */
    public String getTrackLabel() {
        return ((this.getView() == null || !this.getView().isDrawn()) ? STRINGS[73] : STRINGS[13]);
    }
    
    /**
     * Empty without a view. Otherwise the actions are added in order: node actions and toggles,
     * config actions, show/reload, config toggles, and remove when editing is allowed.
     */
    @Override
    public Collection<ScanResult> getActions(final ClickContext context) {
        final List<ScanResult> actions = new ArrayList<ScanResult>();
        if (this.view != null) {
            ContextActions.addNodeActions((List) actions, (TreeNode) this.view);
            ContextActions.addNodeToggles((List) actions, (TreeNode) this.view);
            ContextActions.addConfigActions(actions, this.view);
            this.addShowAction(actions, this.getAccount());
            ContextActions.addConfigToggles(actions, this.view);
            this.addAction(actions, this.getAccount());
        }
        return actions;
    }
    
    /**
     * Adds the remove action only when editing is allowed. When run, it asks for OK confirmation
     * first, then removes this import through the import manager under a progress status and
     * closes that status afterwards.
     */
    private void addAction(final List<ScanResult> actions, final Account account) {
        if (!AppContext3.getInstance().isEditingAllowed()) {
            return;
        }
        final Messages description = new Messages(STRINGS[57]);
        final Runnable run = () -> {
            final JFrame frame = AppContext3.getInstance().getFrame();
            final int answer = JOptionPane.showConfirmDialog(frame, Messages.get(STRINGS[49]), STRINGS[11], JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.OK_OPTION) {
                return;
            }
            final TaskStatus progress = (TaskStatus)AppContext3.getInstance().getProgressFactory().create(Messages.get(STRINGS[69]), Integer.valueOf(0));
            progress.setTitle(description.toString());
            account.getImportManager().removeImport(this, progress);
            progress.close();
        };
        actions.add(new CommandItem(description, false, STRINGS[3], run));
    }
    
    /**
     * Requires an attached view, which getActions ensures, and validates it while the menu is
     * being built.
     */
    public void addShowAction(@NotNull final List<ScanResult> actions, @NotNull final Account account) {
        final Messages description = new Messages(STRINGS[83]);
        this.view.validate();
        final Runnable run = () -> this.runReload(account, description);
        actions.add(new CommandItem(description, false, STRINGS[8], run));
    }

    /**
     * Shows a progress status, asks the import manager to reload this import, reports one of two
     * messages depending on the result, and closes the progress status.
     */
    private void runReload(final Account account, final Messages description) {
        final Factory factory = AppContext3.getInstance().getProgressFactory();
        final Object[] args = new Object[2];
        args[0] = Messages.get(STRINGS[32]);
        args[1] = 0;
        final TaskStatus progress = (TaskStatus)factory.create(args);
        progress.show();
        progress.setTitle(description.toString());
        progress.setMessage(Messages.get(STRINGS[84], this.view.getName()));
        final boolean shown = account.getImportManager().reloadImport(this, progress);
        final String s = shown ? STRINGS[47] : STRINGS[70];
        progress.setMessage(Messages.get(s));
        progress.close();
    }
    
    /**
     * Sets the view's drawn-in-3D flag; it reports true even when no view is attached.
     */
    private boolean applyTrack(final Boolean value) {
        if (this.getView() != null) {
            this.getView().setDrawnIn3D(value, true);
        }
        return true;
    }
    
    /**
     * False when no view is attached.
     */
    private Boolean getTrack() {
        return this.getView() != null && this.getView().isDrawnIn3D();
    }
    
    private Boolean getPin() {
        return this.getView() != null && this.getView().isDrawn();
    }
    
    private boolean applyPin(final Boolean value) {
        if (this.getView() != null) {
            this.getView().setDrawn(value, true);
        }
        return true;
    }
    
    private Boolean getMode() {
        return this.getView() != null && this.getView().isDrawnInMap();
    }
    
    private boolean applyMode(final Boolean value) {
        if (this.getView() != null) {
            this.getView().setDrawnInMap(value, true);
        }
        return true;
    }
    
    /**
     * Returns a fixed message for TYPE_MS and the interface default otherwise; the instanceof
     * check also fails for null.
     */
    @Override
    public Object getPropertyValue(final Column column) {
        if (column instanceof PropertyName && column == PropertyName.TYPE_MS) {
            return Messages.get(STRINGS[17]);
        }
        return Layoutable.super.getPropertyValue(column);
    }

    @Override
    public String toString() {
        // String.valueOf prints null values as the text null instead of throwing.
        final String typeText = String.valueOf(this.type);
        final String pathText = String.valueOf(this.path);
        return STRINGS[94] + typeText + STRINGS[37] + pathText;
    }

    /**
     * Replaces the entry without registering it with the import controller.
     */
    public void setSyncEntry(@Nullable final SyncEntry bt) {
        this.syncEntry = bt;
    }

    @Nullable
    public SyncEntry getSyncEntry() {
        return this.syncEntry;
    }

    /**
     * Creates the sync entry once and registers it with the import controller when one exists;
     * later calls return the same instance without registering again.
     */
    public SyncEntry getOrCreateSyncEntry() {
        if (this.syncEntry == null) {
            this.syncEntry = new SyncEntry(this);
            final ImportController controller = AppContext3.getInstance().getImportController();
            if (controller != null) {
                controller.register(this.syncEntry);
            }
        }
        return this.syncEntry;
    }
}
