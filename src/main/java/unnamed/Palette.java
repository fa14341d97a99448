package unnamed;

import java.awt.Color;

public class Palette {

	public static final Color ORANGE = new Color(242, 121, 0);
	public static final Color AMBER = new Color(255, 200, 0);
	public static final Color PALE_YELLOW = new Color(255, 228, 138);

	public static final Color RED = new Color(220, 0, 0);
	public static final Color DUSTY_ROSE = new Color(200, 170, 170);

	public static final Color GREEN = new Color(0, 160, 0);
    public static final Color BRIGHT_GREEN = new Color(0, 220, 0);
	public static final Color SAGE = new Color(170, 200, 170);

	public static final Color PURPLE = new Color(112, 85, 164);
	public static final Color LAVENDER = new Color(205, 175, 248);
	
	public static final Color CYAN = new Color(0, 255, 255);
	public static final Color MAGENTA = new Color(255,0,255);
	public static final Color YELLOW = new Color(255, 255, 0);
	public static final Color BLUE = new Color(0,0,255);
	public static final Color SKY_BLUE = new Color(135,206,250);
	public static final Color DARK_BLUE = new Color(0,0,139);
	
	public static final Color LIGHT_GREY = new Color(225, 225, 225);

	public static final Color NOTE_BACKGROUND = PALE_YELLOW;
	
	public static final float HOVER_ALPHA = 0.05f;

	/**
	 * Accent colour is an alias for the colour we want to use for accent
	 * colouring in the UI
	 */
	public static final Color ACCENT = ORANGE;

	/** The colour of a warning, such as a path that does not exist yet. */
	public static final Color WARNING = ORANGE;


	public static final float PRESSED_ALPHA = 0.1f;
	
	/**
	 * Alias for default background;
	 */
	public static final Color DEFAULT_BACKGROUND = NOTE_BACKGROUND;

    /**
     * Return a darkened version of color 'in'.
     *
     * @param in    the Color to darken
     * @param level darkening constant - how much do you want to darken that
     *              colour
     * @return the darkened color
     */
	public static Color darken(Color in, int level) {
		int r = in.getRed();
		int g = in.getGreen();
		int b = in.getBlue();
		r = r - level;
		g = g - level;
		b = b - level;

		if (r < 0) {
			r = 0;
		}
		if (g < 0) {
			g = 0;
		}
		if (b < 0) {
			b = 0;
		}

		return new Color(r, g, b, in.getAlpha());
	}

	/**
	 * Lighten a colour by some amount.
	 *
	 * @param in    the Color to lighten
	 * @param level how much do you want to lighten the colour?
	 * @return the lightened Color
	 */
	public static Color lighten(Color in, int level) {
		int r = in.getRed();
		int g = in.getGreen();
		int b = in.getBlue();
		r = r + level;
		g = g + level;
		b = b + level;

		if (r > 255) {
			r = 255;
		}
		if (g > 255) {
			g = 255;
		}
		if (b > 255) {
			b = 255;
		}

		return new Color(r, g, b, in.getAlpha());
	}

}
