/*
 * Combo box editor that maps typed text to a font entry.
 */
package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** The text field of the font chooser: a typed family name selects that family's entry. */
class FontEditor extends BasicComboBoxEditor {

	private final RecentFontComboBox owner;

	FontEditor(RecentFontComboBox owner) {
		this.owner = owner;
	}

	@Override
	public Object getItem() {
		final String text = editor.getText().trim();
		// Family names compare case-insensitively and the first match wins; with no match the
		// current selection is returned, so unknown text does not become the item.
		for (int i = 0; i < owner.getItemCount(); i++) {
			if (owner.getItemAt(i) instanceof FontItem item && text.equalsIgnoreCase(item.family)) {
				return item;
			}
		}
		return owner.getSelectedItem();
	}
}
