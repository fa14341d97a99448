/*
 * Wraps a JXTable whose model is a ResultTableModel built for one node, and passes item, refresh
 * and mode access through to that model. The table uses a UnitConverterEditor for cells whose
 * column class is UnitConverter.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;

import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

public class ResultTable {
    private ResultTableModel model;
    private final JXTable table;
    private final AddNotification node;

    public ResultTableModel getModel() {
        return this.model;
    }

    public JXTable getTable() {
        return this.table;
    }

    public ResultTable(@NotNull AddNotification node) {
        this.node = node;
        this.model = new ResultTableModel(this.node);
        this.table = new JXTable(this.model);
        // This applies to every column whose class is UnitConverter, not to one particular column.
        this.table.setDefaultEditor(UnitConverter.class, new UnitConverterEditor());
    }

    public ResultTableModel getDefaultModel() {
        return this.getModel();
    }

    public List<ChildItem> getItems() {
        return this.getModel().getItems();
    }

    /**
     * Hides a view column by squeezing its preferred, minimum and maximum widths to zero, while
     * the column stays in the model. An index outside the column model makes getColumn throw.
     */
    public void hideColumn(int i) {
        if (this.getModel() == null) {
            return;
        }
        TableColumnModel columns = this.getTable().getColumnModel();
        columns.getColumn(i).setPreferredWidth(0);
        columns.getColumn(i).setMinWidth(0);
        columns.getColumn(i).setMaxWidth(0);
    }

    public void refresh() {
        ResultTableModel model = this.getModel();
        if (model != null) {
            model.refresh();
        }
    }

    public void addItem(ChildItem item) {
        ResultTableModel model = this.getModel();
        if (model != null) {
            model.addItem(item);
        }
    }

    /**
     * Mode is a plain field on the model that is read and written directly, and this method does
     * not trigger a refresh.
     */
    public void setMode(int mode) {
        this.model.mode = mode;
    }

    public int getMode() {
        return this.model.mode;
    }

    public ChildItem getItemAt(int index) {
        ResultTableModel model = this.getModel();
        if (model != null) {
            return model.getItemAt(index);
        }
        return null;
    }
}
