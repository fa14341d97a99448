/*
 * A JXTreeTable over a SpecTreeModel with the root row hidden, so each row is one leaf. It keeps
 * its own reference to the model, updated whenever the model is replaced. It answers filter events
 * by handing a predicate to the model, which rebuilds its list and notifies the table.
 */
package unnamed;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/** The tree table of a store's presets: one row a preset; its filter panel's conditions keep the rows shown. */
public class SpecTreeTable extends JXTreeTable implements FilterListener {

	private static final long serialVersionUID = 1L;

	/** The filters of the presets' filter panel: none beyond its search field. */
	public static final String[] DEFAULT_FILTER = new String[0];

	private SpecTreeModel specModel;

	public SpecTreeTable(SpecTreeModel model, SpecCellRenderer renderer, int rowHeight) {
		super(model);
		specModel = model;
		setRootVisible(false);
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
	}

	@Override
	public void setTreeTableModel(org.jdesktop.swingx.treetable.TreeTableModel model) {
		super.setTreeTableModel(model);
		// The cast accepts only a SpecTreeModel; any other model type throws a ClassCastException
		// after super has installed it.
		specModel = (SpecTreeModel) model;
	}

	/** Applies table settings (client properties of the table). */
	public void applySettings(PropertyMap settings) {
		if (settings != null) {
			settings.forEach(this::putClientProperty);
		}
	}

	/** Selects the row of {@code node}, or the first row when the node is not shown. */
	public void selectNode(SpecNode node) {
		// The path is root then node, matching the model's two levels; a null node gives −1.
		final int row = node == null ? -1 : getRowForPath(new TreePath(new Object[] { specModel.getRoot(), node }));
		if (row >= 0 || getRowCount() > 0) {
			// A shown node's row is selected; otherwise the first row is, and an empty table is
			// left as it is.
			setRowSelectionInterval(Math.max(row, 0), Math.max(row, 0));
		}
	}

	/** The preset of the selected row, or null. */
	public SpecNode getSelectedPreset() {
		final TreePath path = getPathForRow(getSelectedRow());
		// A null path, or one that does not end in a SpecNode, gives null.
		return path != null && path.getLastPathComponent() instanceof SpecNode node ? node : null;
	}

	@Override
	public void filterApplied(FilterEvent event) {
		final ConditionGroup group = event.getConditionGroup();
		// A null condition group clears the filter. Otherwise each node is tested with its name as
		// the value of every field and the model's keys as the field list.
		specModel.setFilter(group == null ? null
				: node -> group.test(field -> node.getName(), java.util.Arrays.asList(specModel.getKeys())));
	}

	@Override
	public void filterCleared(FilterEvent event) {
		specModel.setFilter(null);
	}
}
