/*
 * Colours read from the look and feel once, when the class loads; later changes are not seen.
 */
package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/** Colours of the user interface. */
public final class ColorPalette {

	/** Colour of progress bars: the look and feel's own. */
	public static final Color progressColor = UIManager.getColor("ProgressBar.foreground");

	private ColorPalette() {
	}
}
