/*
 * Renderer for the font chooser's list: entries with no font are drawn as a separator line, and
 * other entries as labels in their own font.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/** Shows each family of the font chooser in its own font, and the separator as a line. */
class FontRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	private final RecentFontComboBox owner;

	FontRenderer(RecentFontComboBox owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
		if (value instanceof FontItem item && item.font == null) {
			// A new separator component is returned on each call instead of the shared label.
			return new JSeparator();
		}
		final Component label = super.getListCellRendererComponent(list, value, index, selected, focused);
		// Values that are not font items, such as plain strings, use the combo box's own font.
		label.setFont(value instanceof FontItem item ? item.font : owner.getFont());
		return label;
	}
}
