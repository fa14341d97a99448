/*
 * Holds the shared static state and the cache-backed lookup and save logic for layouts, while
 * subclasses do the layout, cell-building and renderer work. A static initializer fills the
 * strings table once per class load. The title, names, each instance's default name and the save
 * file name all read from that table, so it must finish before any of them is used. Each instance
 * maps keys to Entry values in cache, which indexOf and getEntry read and save writes out as
 * sorted lines. The mode value is static, so setMode affects every instance.
 */
package unnamed;

import annotations.Nullable;

import geometry.Position;
import geometry.Vector3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.poi.ss.formula.eval.NotImplementedException;

public abstract class AbstractLayout implements Layoutable {

    public static final String title;
    public static IndexType indexType;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_THREE = 3;
    protected static final String[] names;
    private static int mode;
    protected Map<String, Entry> cache = new HashMap<>();
    /**
     * This is read at construction, after the static block has filled strings.
     */
    protected String name = strings[1];
    private static final String[] strings;

    static {
        // This runs before the tables are read, so getMode returns 36 and getCode returns 0 until
        // setMode is called again.
        setMode(36);
        String[] ds = new String[12];
        int count = 0;
        // decode two tables of length-prefixed, XOR-masked strings
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\t';
        int key = 123;
        int x = -1;
        while (true) {
            // When the current table has no data, every slot of ds becomes an empty string and
            // decoding stops.
            if (data.isEmpty()) { java.util.Arrays.fill(ds, ""); break; }
            // The pre-increment moves x past the length char, so with x at -1 and a length of 9
            // this reads chars 0 to 8; each later length is the char just after the previous
            // chunk.
            char[] chars = data.substring(++x, x + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each char is XORed with the table key and a mask that cycles over seven values
                // by position; for example k = 8 uses mask 119, so with key 123 the char is XORed
                // with 12.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // Both tables together must yield at most 12 strings, the size of ds.
            ds[count++] = new String(chars).intern();
            if ((x += chunkLength) < dataLength) {
                chunkLength = data.charAt(x);
                continue;
            }
            // Key 84 marks the second table, so finishing it ends decoding, while finishing the
            // first table goes on to load the second.
            if (key == 84) {
                break;
            }
            // switch to the second table
            data = "";
            dataLength = data.length();
            chunkLength = '\r';
            key = 84;
            x = -1;
        }
        strings = ds;
        title = strings[5];
        indexType = IndexType.SPATIALINDEX;
        // The names array takes seven decoded strings in a fixed order: slots 3, 4, 2, 8, 6, 11
        // and 9.
        String[] ds2 = new String[7];
        ds2[0] = strings[3];
        ds2[1] = strings[4];
        ds2[2] = strings[2];
        ds2[3] = strings[8];
        ds2[4] = strings[6];
        ds2[5] = strings[11];
        ds2[6] = strings[9];
        names = ds2;
    }

    // Look for existing entry in cache
    protected Entry getEntry(String key) {
        return this.cache.get(key);
    }

    public abstract Account getRenderer();

    /**
     * Legacy impl. method always return {@link #getRenderer()}
     *
     * @return the primary renderer
     */
    @Deprecated
    public Account getRendererCompat() {
        return getRenderer();
    }

    public abstract void reset();

    public abstract String getDescription();

    public abstract boolean isEnabled();

    @Deprecated
    public abstract Grid getGridCompat();

    public abstract void layout(List<SelectionNode> enabled, List<SelectionNode> list, List<Cell> result, boolean aBool,
                                  int processors, Function<? super Cell, Cell> mutator, int mode);

    public abstract Cell createCell(Vector3 center, Position position, double width, double height, float weight, boolean enabled, int i, int processors, Direction dir, boolean onScreen, List<SelectionNode> last, Options options, List<SelectionNode> data, Predicate<Cell> filter);

    // Simple serialization
    public boolean save(Path path) throws IOException {
        return saveEntries(path, this.cache);
    }

    // Serialize map
    public static boolean saveEntries(Path path, Map<String, Entry> cache) throws IOException {
        // A missing directory is created; if the path exists as a plain file, mkdirs fails and the
        // method returns false without writing.
        File file = path.toFile();
        if (!(file.exists() && file.isDirectory())) {
            if (!file.mkdirs()) {
                return false;
            }
        }
        File file2 = path.resolve(strings[10]).toFile();
        if (!((file2).exists())) {
            if (!file2.createNewFile()) {
                return false;
            }
        }

        // FileWriter opens without append, so each save replaces the file's content, and an
        // IOException while writing propagates after the writer closes.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file2))) {
            List<String> list = new ArrayList<>(cache.keySet());
            // Sorting the keys in natural String order makes the output independent of HashMap
            // iteration order.
            Collections.sort(list);
            Iterator<String> iterator = list.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Only the entry's index is written, not its name, and a null value stored under a
                // key would throw here.
                String value = String.valueOf(cache.get(key).index);
                // one line per entry: key, separator, value
                String line = key + strings[7] + value + "\n";
                writer.write(line);
            }

            return true;
        }
    }

    // Get (cached) index of key, returns -1 if not contained in map
    public int indexOf(String key) {
        // An entry stored with index -1 reads the same as a missing key.
        return this.cache.getOrDefault(key, new Entry(-1, "")).index;
    }

    // Not supported by default
    public boolean onProgress(@Nullable Consumer<Float> callback) {
        // This always throws, whatever the callback, so a subclass that reports progress must
        // override it.
        throw new NotImplementedException(strings[0]);
    }

    public static void setMode(int mode) {
        AbstractLayout.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getCode() {
        // This returns 49 only when mode is 0, and with the mode of 36 set at class load it
        // returns 0.
        return getMode() == 0 ? 49 : 0;
    }

    public String getName() {
        return name;
    }


    /** A key's place in the layout's cache: its index and its name. */
    public static class Entry {

        public final int index;
        public final String name;

        public Entry(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }
}
