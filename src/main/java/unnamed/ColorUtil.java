package unnamed;

import java.awt.Color;

/** Colour helpers. */
public final class ColorUtil {

	/** The colour a view has when none was chosen. */
	public static final Color DEFAULT = Color.WHITE;

	private ColorUtil() {
	}

	public static boolean isDefault(Color color) {
		return color == null || color.getRGB() == DEFAULT.getRGB();
	}
}
