/*
 * Presents SceneItem rows in a Swing table whose columns are Check objects: a name column and a
 * type column come first, followed by whatever the constructor's stream supplies. getValueAt
 * handles the name and type columns itself and asks the row for every other column. Rows and
 * columns can be added, removed or replaced later, and each change fires the matching table event.
 * A static block fills a shared label array and builds the string table that the key fields and
 * column matching use, so it finishes before any instance exists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {
    /**
     * Static initialization has already filled the string table by the time instance fields are
     * set, so these entries are available here.
     */
    private final String nameKey = strings[4];
    private final String typeKey = strings[1];

    private final List<SceneItem> rows;
    /**
     * Not final because setColumns swaps in a new list.
     */
    private List<Check> columns;

    public ObjectTableModel(List<SceneItem> data, Stream<Check> columns) {
        String[] lS = getLabels();
        // Rows go into a fresh list, so later changes to the caller's list do not reach the model.
        rows = new ArrayList<>();
        // Stream.toList yields an unmodifiable list. Wrapping it in an ArrayList lets addColumns
        // and removeColumns change it.
        this.columns = new ArrayList<>(Stream.concat(List.of(new NameColumn(this, strings[4]),
                                        new TypeColumn(this, strings[1])).stream(),
                                        columns)
                             .toList());
        if (!CollectionUtil.isEmpty(data)) {
            rows.addAll(data);
        }
        if (lS == null) {
            FlagToken.mark(new FlagToken[3]);
        }
    }

    public List<SceneItem> getRows() {
        return rows;
    }

    public SceneItem getRow(int index) {
        // An index past the end returns null instead of throwing. A negative index still throws
        // from get.
        if (rows.size() <= index) {
            return null;
        }

        return rows.get(index);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int index) {
        // Header text is whatever the Check's toString gives.
        return columns.get(index).toString();
    }

    public Object getValueAt(int row, int column) {
        String[] lS = getLabels();
        // An empty model answers null before any column or row lookup.
        if (rows.isEmpty()) {
            return null;
        }

        Check rically = columns.get(column);
        SceneItem entry = rows.get(row);

        // In the name column, an AddNotification row with an owner gives its label. When labels
        // are null, that row falls through to the BaseConfig check, so a row of both kinds shows
        // its title instead. Any other row shows an empty name.
        if (rically.matches(strings[4])) {
            String name = "";

            if (entry instanceof AddNotification n && n.getOwner() != null) {
                name = n.getLabel();
                if (lS != null) {
                    return name;
                }
            }
            if (entry instanceof BaseConfig co) {
                return co.getTitle();
            }

            return name;
        }
        // The type column shows the label of the row's kind.
        if (rically.matches(strings[1])) {
            return entry.getKind().getLabel();
        }

        return entry.getValue(rically);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void setValueAt(Object object, int row, int column) {
        // Always throws, in step with isCellEditable refusing every cell.
        throw new UnsupportedOperationException(strings[2]);
    }

    public void addRows(List<SceneItem> rows) {
        // The size before adding is the first inserted index. For example, with 3 rows and 2
        // added, the event covers rows 3 through 4.
        int index = this.rows.size();

        if (rows.size() > 0) {
            this.rows.addAll(rows);
            fireTableRowsInserted(index, this.rows.size() - 1);
        }
    }

    public void addColumns(List<Check> columns) {
        if (columns.size() <= 0) {
            return;
        }

        // A structure event fires only when addAll reports that the list changed.
        boolean changed = this.columns.addAll(columns);
        if (changed) {
            fireTableStructureChanged();
        }
    }

    public void removeColumns(List<Check> columns) {
        if (columns.size() > 0) {
            // The structure event fires even when none of the given columns were present.
            this.columns.removeAll(columns);
            fireTableStructureChanged();
        }
    }

    public void addRow(SceneItem entry) {
        int index = this.rows.size();
        if (this.rows.add(entry)) {
            fireTableRowsInserted(index, this.rows.size() - 1);
        }
    }

    public void removeRow(int index) {
        // ArrayList.remove shifts later rows up by one. The event names only the removed index.
        this.rows.remove(index);
        fireTableRowsDeleted(index, index);
    }

    /**
     * Resolves a value for a given Check rather than a column index. It matches against different
     * string-table entries than getValueAt and does not require an owner on AddNotification rows.
     */
    public Object getValue(int row, Check column) {
        String[] lS = getLabels();
        SceneItem entry = this.rows.get(row);

        if (column.matches(strings[0])) {
            String name = "";

            if (entry instanceof AddNotification n) {
                name = n.getLabel();
                if (lS != null) {
                    return name;
                }
            }
            if (entry instanceof BaseConfig co) {
                return co.getTitle();
            }
            return name;
        }
        if (column.matches(strings[3])) {
            return entry.getKind().getLabel();
        }
        if (rows.isEmpty()) {
            return null;
        }

        return entry.getValue(column);
    }

    public void clearRows() {
        // The data-changed event fires whether or not there were rows to clear.
        if (this.rows.size() > 0) {
            this.rows.clear();
        }
        fireTableDataChanged();
    }

    public void setColumns(List<Check> columns) {
        // The list is copied, so later changes to the caller's list do not reach the model.
        this.columns = new ArrayList<>(columns);
        fireTableStructureChanged();
    }

    /**
     * Shared by all instances. Several methods test getLabels for null to choose a branch.
     */
    public static void setLabels(String[] labels) {
        ObjectTableModel.labels = labels;
    }

    public static String[] getLabels() {
        return labels;
    }

    private static String[] labels;

    private static final String[] strings;

    static {
        // A fresh two-element array is installed before decoding, so getLabels is non-null after
        // class load unless setLabels(null) is called later.
        setLabels(new String[2]);

        // Decodes the string table from two length-prefixed parts.
        final String[] array = new String[5];
        // Stores the index of the array for the current added entry.
        int current = 0;

        String encrypted = "";
        int length = encrypted.length();
        int chunkSize = 4;
        // Start begins at -1 because each pass increments it first. Later passes use that
        // increment to skip the length character. For example, a first chunk of 4 covers positions
        // 0 to 3, position 4 holds the next length, and the next chunk starts at 5.
        int start = -1;
        int key = 1;
        boolean lastPart = false;

        for (;;) {
            if (encrypted.isEmpty()) { java.util.Arrays.fill(array, ""); break; }
            start++;
            final char[] charArray = encrypted.substring(start, start + chunkSize).toCharArray();
            int i2 = 0;
            do {
                int mask;
                switch (i2 % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 14;
                    break;
                }
                // Each character is XORed with the part's key combined with a mask that repeats
                // every seven positions.
                charArray[i2] = (char) (charArray[i2] ^ (key ^ mask));
                i2++;
            } while (i2 < charArray.length);

            array[current++] = new String(charArray).intern();
            start += chunkSize;
            if (start < length) {
                // While text remains, the character at start gives the length of the next chunk.
                chunkSize = encrypted.charAt(start);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part uses chunk size 7 and key 40. lastPart ends the loop once that part
            // runs out.
            encrypted = "";
            length = encrypted.length();
            chunkSize = 7;
            start = -1;
            key = 40;
            lastPart = true;
        }
        strings = array;
    }
}
