/*
 * List cell renderer that swaps an AddNotification item for its display text before the default
 * renderer draws it.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows an item of a list or combo box by its label (its name when it has none). */
public class FilterItemRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
			boolean focused) {
		// A null or empty label falls back to the name; values of any other type pass through
		// unchanged and show by their toString.
		final Object text = value instanceof AddNotification item
				? (item.getLabel() == null || item.getLabel().isEmpty() ? item.getName() : item.getLabel())
				: value;
		return super.getListCellRendererComponent(list, text, index, selected, focused);
	}
}
