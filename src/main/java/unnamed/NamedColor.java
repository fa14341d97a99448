package unnamed;

import color.RgbColor;
import java.awt.Color;

import javafx.util.Pair;

/**
 * A color paired with its name.
 */
public class NamedColor
        extends Pair<String, Color>
{
    public static final NamedColor COLOR_WHITE = new NamedColor("white", Color.WHITE);
    public static final NamedColor COLOR_RED = new NamedColor("red", Color.RED);
    public static final NamedColor COLOR_GREEN = new NamedColor("green", Color.GREEN);
    public static final NamedColor COLOR_DARK_GREEN = new NamedColor("dark green", new Color(0, 128, 0));
    public static final NamedColor COLOR_BLUE = new NamedColor("blue", Color.BLUE);
    public static final NamedColor COLOR_YELLOW = new NamedColor("yellow", Color.YELLOW);
    public static final NamedColor COLOR_LIGHT_GRAY = new NamedColor("light gray", Color.LIGHT_GRAY);
    public static final NamedColor COLOR_DARK_GRAY = new NamedColor("dark gray", Color.DARK_GRAY);
    public static final NamedColor COLOR_BLACK = new NamedColor("black", Color.BLACK);

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a named color.
     *
     * @param key   the color name
     * @param value the color value
     */
    public NamedColor (String key,
                       Color  value)
    {
        super(key, value);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Report the name of this color.
     *
     * @return the color name
     */
    public String getName ()
    {
        return this.getKey();
    }

    /**
     * Report the color.
     *
     * @return the color value
     */
    public Color getColor ()
    {
        return this.getValue();
    }

    /** The color as red, green and blue from 0 to 1. */
    public RgbColor getRgb ()
    {
        return new RgbColor(getColor());
    }

    /** The named colors. */
    public static NamedColor[] values ()
    {
        return new NamedColor[] { COLOR_WHITE, COLOR_RED, COLOR_GREEN, COLOR_DARK_GREEN, COLOR_BLUE, COLOR_YELLOW,
                COLOR_LIGHT_GRAY, COLOR_DARK_GRAY, COLOR_BLACK };
    }
}
