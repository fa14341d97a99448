/*
 * Lets the default renderer set colours, border and focus first, then replaces the text with the
 * item's name and the tool tip with its path. Values that are not media items keep the default
 * rendering.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a media item in a list: its name, with its path as tool tip. */
public class MediaCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof MediaItem item) {
			setText(item.getName());
			setToolTipText(item.getPath().toString());
		}
		return this;
	}
}
