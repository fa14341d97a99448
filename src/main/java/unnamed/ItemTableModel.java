/*
 * Adapts a list of Item objects to a Swing table whose columns are laid out by ColumnKind. The row
 * count follows the list size, each cell is resolved through ColumnKind.byIndex, and only the
 * selection column accepts edits from the table. The list is held by reference, so code that
 * changes it directly must call refresh before the table repaints. A static block builds the label
 * constant when the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Kept exactly as passed in. It is the same list that getItems returns.
     */
    private final List<Item> items;
    
    public ItemTableModel(@NotNull List<Item> items) {
        this.items = items;
    }
    
    public List<Item> getItems() {
        return items;
    }
    
    /**
     * Fires a full data-changed event. This is how edits made to the list outside the model are
     * announced to listening views.
     */
    public void refresh() {
        fireTableDataChanged();
    }
    
    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        // The count is one less than the number of ColumnKind constants, so one constant has no
        // visible column.
        return ColumnKind.values().length - 1;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return ColumnKind.byIndex(column).getType();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return ColumnKind.byIndex(columnIndex).getTitle();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Any failure, such as a row index past the end of the list, is logged at debug level and
        // yields null rather than reaching the table UI.
        try {
            final Item item = items.get(rowIndex);
            switch (ColumnKind.byIndex(columnIndex)) {
            case selectionColumn:
                return item.isSelected();
            case caseColumn:
                return item.getCaseText();
            // Columns other than selection and case fall through to the null return below.
            default:
            }
            return null;
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return null;
        }
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the selection column's index passes, so the case column is read-only through the
        // table even though setValueAt handles it.
        return columnIndex == ColumnKind.selectionColumn.getIndex();
    }
    
    public Item getItem(int rowIndex) {
        return items.get(rowIndex);
    }
    
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        String[] lS = ImportController.getLabels();
        try {
            // The flag starts true. For the selection and case columns a row-updated event fires
            // only when ImportController returns non-null labels, and any other column never fires
            // one.
            boolean changed = true;
            final Item item = items.get(rowIndex);
            switch (ColumnKind.byIndex(columnIndex)) {
            case selectionColumn:
                item.setSelected((Boolean) value);
                if (lS == null) {
                    item.setCaseText((String) value);
                    changed = false;
                }
                break;
            case caseColumn:
                item.setCaseText((String) value);
                if (lS == null) {
                    changed = false;
                }
                break;
            default:
                changed = false;
                break;
            }
            if (changed) {
                fireTableRowsUpdated(rowIndex, rowIndex);
            }
        } catch (Exception e) {
            // Errors such as a failed cast are logged at error level and swallowed, so the
            // rejected edit leaves no event behind.
            Log.logger.error(Log.stackTrace(e));
        }
    }
    
    public static final String label;

    static {
        // Decodes the label string.
        final char[] chars = "".toCharArray();
        int i = 0;
        // The length check keeps the do-while from touching index 0 of an empty array.
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 122;
                break;
            case 1:
                mask = 92;
                break;
            case 2:
                mask = 63;
                break;
            case 3:
                mask = 94;
                break;
            case 4:
                mask = 1;
                break;
            case 5:
                mask = 20;
                break;
            default:
                mask = 24;
                break;
            }
            // The mask repeats every seven positions, so positions 0, 7 and 14 share one mask, and
            // each character is XORed with 56 combined with that mask.
            chars[i] = (char) (chars[i] ^ (56 ^ mask));
            i++;
        } while (i < chars.length);
        label = new String(chars).intern();
    }
}
