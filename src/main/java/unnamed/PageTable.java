/*
 * A JXTreeTable over a SpecTreeModel that also keeps the PageCache, a footer label and a style
 * object. The constructor renames the column headers from the columns map and sets the footer to
 * the cache's node count.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTreeTable;

/** The tree table of a tool panel: a row for each page, the columns of the tree model; a footer counts the rows. */
public class PageTable extends JXTreeTable {

	private static final long serialVersionUID = 1L;

	private final PageCache cache;
	private final SpecTreeModel tree;
	private final JLabel footer = new JLabel();
	private Object style;

	public PageTable(PageCache cache, SpecTreeModel tree, AppContext3 controller, boolean showComments, int sampleCount,
			PropertyMap columns, PropertyMap sorters, List<?> sampleRows, PropertyMap sampleColumns) {
		super(tree);
		this.cache = cache;
		this.tree = tree;
		for (int i = 0; i < getColumnCount(); i++) {
			// The map is looked up by the model's column name. With a null map, or with no entry
			// for that name, the header keeps the model's own name.
			final Object label = columns == null ? null : columns.get(tree.getColumnName(i));
			if (label != null) {
				getColumnModel().getColumn(i).setHeaderValue(label);
			}
		}
		// Set only here, so the footer keeps the node count from the moment the table was built.
		footer.setText(String.valueOf(cache.getNodes().size()));
	}

	/** The look of the table rows. */
	public void setStyle(Object style) {
		this.style = style;
		// Repaints so the rows show the new style at once.
		repaint();
	}

	public Object getStyle() {
		return style;
	}

	/** The table's title: the number of its pages. */
	public String getTitle() {
		// getRowCount counts only visible rows, so children of collapsed nodes are left out.
		return String.valueOf(getRowCount());
	}

	public Component getFooter() {
		return footer;
	}

	public PageCache getCache() {
		return cache;
	}
}
