/*
 * Draws settings list items through a standard DefaultListCellRenderer and shows the symbol text
 * for unit constants; only what is drawn changes, not the value the list holds.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Shows a unit by its symbol, another constant by its name. */
class EnumRenderer implements ListCellRenderer<EnumItem> {

	private final DefaultListCellRenderer delegate = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<? extends EnumItem> list, EnumItem value, int index, boolean selected,
			boolean focused) {
		// Any other value, null included, goes through unchanged: the delegate shows its toString
		// text, or nothing for null.
		final Object text = value instanceof UnitConverter.Symbol unit ? unit.getSymbol() : value;
		return delegate.getListCellRendererComponent(list, text, index, selected, focused);
	}
}
