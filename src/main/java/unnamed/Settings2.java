/*
 * Mutable holder of public settings whose field initializers act as defaults, with createDefault
 * as a factory that overrides many of them. A case-insensitive alias map gives label-prefix
 * priorities that fall back to the priority field, and setSource keeps layer derived from source.
 */
package unnamed;

import geometry.Point2d2;
import image.FormatDefaults;
import app.image.ShadingMode;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class Settings2 {
    public static final float defaultPrimaryTolerance = 0.003f;
    public static final float defaultSecondaryTolerance = 0.001f;
    private static final int defaultBatchSize = 2500;
    private static final String basePathText;
    /**
     * basePathText is already set here because class initialization, including the static block,
     * finishes before any constructor runs.
     */
    public Path basePath = Paths.get(basePathText);

    static {
        basePathText = unmask("");
    }

    // Reverses the per-character XOR masking of a stored text
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (54 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    public int level;
    public String label;
    public List<Helpers> items;
    public String title;
    public Point2d2 origin;
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int p) {
        priority = p;
    }

    /**
     * addAlias stores keys lower-cased and resolvePriority lower-cases the label, so matching
     * ignores case.
     */
    private final Map<String, Integer> prefixMap = new HashMap<>();
    public BoundingBox context;
    public double ratio;

    /**
     * Returns the priority stored before for the same lower-cased alias, or null when there was
     * none or CollectionUtil.isEmpty rejects the alias. Example: addAlias with Road and 5 stores
     * road mapped to 5.
     */
    public Integer addAlias(String alias, int priority) {
        if (!CollectionUtil.isEmpty(alias))
            return prefixMap.put(alias.toLowerCase(), priority);
        return null;
    }

    /**
     * Returns the value of the first alias that prefixes the lower-cased label, else the priority
     * field. Example: with road mapped to 5, Roadside gives 5 and Street gives priority. HashMap
     * order is unspecified, so when several aliases prefix the label, which one wins is not fixed.
     */
    public int resolvePriority(String label) {
        final int n = AbstractLayout.getMode();
        if (!CollectionUtil.isEmpty(label)) {
            Iterator<Map.Entry<String, Integer>> iterator = prefixMap.entrySet().iterator();
            // in mode 0 the first entry, if any, is taken without checking for one
            boolean skipCheck = n == 0 && !prefixMap.isEmpty();
            while (skipCheck || iterator.hasNext()) {
                skipCheck = false;
                Map.Entry<String, Integer> entry = iterator.next();
                if (label.toLowerCase().startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return priority;
    }

    public IdSource pointFilter = ShadingMode.octreeFilterPointQuality;
    public ImageFormat sampler = FormatDefaults.DEFAULT;
    public float primaryTolerance;
    public float secondaryTolerance;
    public int minLevel;
    public int maxLevel;
    public int stepSize;
    public boolean enabled;
    public int threadCount;
    public int batchSize = defaultBatchSize;
    public Path outputPath;
    public int limit = 500;
    public Predicate<Cell> filter = null;
    public int capacity = 200;
    public boolean autoSave = true;
    public BufferSizer layer;
    public SourceData source;
    public short flags = 0;
    public IndexMode kind = IndexMode.UNDEFINED;
    public Date createdAt = null;
    public boolean strict = true;
    public boolean closeOnExit = true;
    /**
     * 2147483648 is 2^31 bytes, 2 GiB, one more than Integer.MAX_VALUE, so it needs a long.
     */
    public long maxBytes = 2147483648L;
    /**
     * 5 * 1024 * 1024 = 5242880 bytes, computed in long.
     */
    public long chunkSize = 5 * 1024L * 1024L;
    public Path sourcePath;
    public List<SourceFile> sourceFiles;
    /**
     * A no-op default lets code call listener without a null check.
     */
    public Consumer<String> listener = s -> {
    };

    /**
     * Several values differ from the field initializers: basePath and outputPath become null,
     * limit 200 instead of 500, capacity 128 instead of 200, strict and closeOnExit false, so new
     * Settings2() and createDefault() do not agree.
     */
    public static Settings2 createDefault() {
        var result = new Settings2();
        result.items = null;
        final int n = AbstractLayout.getMode();
        result.basePath = null;
        result.title = "";
        result.outputPath = null;
        result.origin = new Point2d2(0.0, 0.0);
        result.ratio = 0.0;
        result.primaryTolerance = defaultPrimaryTolerance;
        result.secondaryTolerance = defaultSecondaryTolerance;
        result.minLevel = 4;
        result.maxLevel = 2;
        result.stepSize = 1;
        result.enabled = true;
        result.limit = 200;
        result.capacity = 128;
        result.autoSave = true;
        // Leaves two processors free but keeps at least one thread: 8 processors give 6, and 2
        // give max(1, 0) = 1.
        result.threadCount = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
        // Accepts only cells whose index is not -1.
        result.filter = cell -> cell.getIndex() != -1;
        result.sampler = FormatDefaults.DEFAULT;
        result.source = BufferDefaults.create(true, 0, false, 4);
        // layer is the first cell Grid.createCells builds for the source, the same derivation
        // setSource repeats.
        result.layer = Grid.createCells(result.source, 0, BufferDefaults.defaultOptions)[0];
        result.flags = 0;
        result.kind = IndexMode.UNDEFINED;
        result.createdAt = new Date();
        result.strict = false;
        result.closeOnExit = false;
        result.maxBytes = 2147483648L;
        if (n == 0) {
            MarkerState.setPool(new MarkerState[2]);
        }

        return result;
    }

    /**
     * Rebuilds layer from the new source, so after this call layer is never left derived from the
     * old one.
     */
    public void setSource(SourceData source1) {
        source = source1;
        layer = Grid.createCells(source, 0, BufferDefaults.defaultOptions)[0];
    }
}
