/*
 * Tree cell renderer that first lets the default renderer set colours and focus. For a SpecNode it
 * then replaces the text with the node's text followed by each non-null property under the keys,
 * each preceded by the separator, and sets the node's icon. The width is capped at the configured
 * width and the height is fixed.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Draws a preset in the tree column: its icon and name, then the values of its properties under {@code keys}. */
public class SpecCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private final List<String> keys;
	private final String separator;
	private final Dimension size;

	public SpecCellRenderer(List<String> keys, String separator, int width, int height) {
		this.keys = keys;
		this.separator = separator;
		this.size = new Dimension(width, height);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof SpecNode node) {
			final StringBuilder text = new StringBuilder(node.toString());
			for (String key : keys) {
				final Object property = node.getProperty(key);
				// A null property is skipped together with its separator: with keys a and b, a
				// null a and separator " | ", the text is "name | 2".
				if (property != null) {
					text.append(separator).append(property);
				}
			}
			setText(text.toString());
			setIcon(node.getIcon());
		}
		// Clearing the preferred size first makes super.getPreferredSize measure the new text
		// instead of returning the size set on the previous call.
		setPreferredSize(null);
		setPreferredSize(new Dimension(Math.min(size.width, super.getPreferredSize().width), size.height));
		return this;
	}
}
