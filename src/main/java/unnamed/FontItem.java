/*
 * Wraps a family name with a plain font at the owner's font size; a null family gives a null font,
 * and toString then gives an empty string.
 */
package unnamed;

import java.awt.Font;

/** An entry of the font chooser: a font family shown in its own font, or (without a family) the separator below the recent fonts. */
class FontItem {

	final String family;
	final Font font;

	FontItem(RecentFontComboBox owner, String family) {
		this.family = family;
		this.font = family == null ? null : new Font(family, Font.PLAIN, owner.getFontSize());
	}

	@Override
	public String toString() {
		return family == null ? "" : family;
	}
}
