/*
 * A JXTreeTable over a SpecTreeModel in which column 0 is the tree column and column c > 0 shows
 * the value of keys[c-1]. The constructor applies client-property settings and renames headers
 * from labels. It forwards settled row selections to the TreeContext and, optionally, selects the
 * first row after each structure change. As a FilterListener it turns a ConditionGroup into a node
 * predicate on the model. As an ItemEventHandler it reloads the model on final structure changes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The tree table of a tree context (a scene tab, or the tagged elements of MainWindow): one row per node, its name
 * first and then its data fields. It keeps to the nodes that its filter panel's conditions accept, shows them again
 * when the structure of the model changes, and tells its context which node the user chose.
 */
public class SceneTable extends JXTreeTable implements FilterListener, ItemEventHandler {

	private static final long serialVersionUID = 1L;

	private final SpecTreeModel specModel;

	public SceneTable(TreeContext context, SpecTreeModel model, PropertyMap options, boolean autoSelect, int rows,
			PropertyMap labels, PropertyMap types, ArrayList<?> specPropertyTypes, PropertyMap specProperties) {
		super(model);
		this.specModel = model;
		// With the root hidden, the rows are only the root's descendants.
		setRootVisible(false);
		applySettings(options);
		if (rows > 0) {
			setVisibleRowCount(rows);
		}
		final String[] keys = model.getKeys();
		// Column 0 is the tree column, hence keys[column - 1]. A key with no label keeps the
		// header the model gives it.
		for (int column = 1; column < model.getColumnCount(); column++) {
			final Object label = labels.get(keys[column - 1]);
			if (label != null) {
				getColumnModel().getColumn(column).setHeaderValue(label);
			}
		}
		getSelectionModel().addListSelectionListener(e -> {
			final TreePath path = getPathForRow(getSelectedRow());
			// Adjusting events are skipped so that a drag across rows selects once. Only
			// AddNotification nodes are passed to the context.
			if (!e.getValueIsAdjusting() && path != null && path.getLastPathComponent() instanceof AddNotification node) {
				context.select(node);
			}
		});
		if (autoSelect) {
			model.addTreeModelListener(new TreeListener() {
				@Override
				public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
					// Deferred so it runs after the table has taken in the structure change. Row 0
					// is chosen only when nothing is selected and rows exist.
					SwingUtilities.invokeLater(() -> {
						if (getSelectedRow() < 0 && getRowCount() > 0) {
							setRowSelectionInterval(0, 0);
						}
					});
				}
			});
		}
	}

	public SpecTreeModel getSpecModel() {
		return specModel;
	}

	/** Applies table settings (client properties of the table). */
	public void applySettings(PropertyMap settings) {
		if (settings != null) {
			settings.forEach(this::putClientProperty);
		}
	}

	@Override
	public void filterApplied(FilterEvent event) {
		final ConditionGroup group = event.getConditionGroup();
		if (group == null) {
			specModel.setFilter(null);
			return;
		}
		final List<String> keys = Arrays.asList(specModel.getKeys());
		// Arrays.asList is fixed-size, so it is copied before the extra null field is appended.
		final List<String> fields = new ArrayList<>(keys);
		fields.add(null);
		// A field not found in keys gives indexOf -1 and so reads column 0, the tree column.
		// Example: with keys {"a","b"}, field "b" reads column 2 and the null field reads column
		// 0.
		specModel.setFilter(node -> group.test(field -> specModel.getValueAt(node, keys.indexOf(field) + 1), fields));
	}

	@Override
	public void filterCleared(FilterEvent event) {
		specModel.setFilter(null);
	}

	/** Shows the nodes again when the structure of the model changed. */
	@Override
	public void handleChangeEvent(ChangeEvent2 event) {
		if (event.getType() == ChangeType.STRUCTURE_MODIFIED && !event.isIntermediate()) {
			SwingUtilities.invokeLater(specModel::reload);
		}
	}
}
