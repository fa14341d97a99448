package unnamed;

import java.awt.Color;

import javafx.util.Pair;

/**
 * A color paired with its name.
 */
public class NamedColor
        extends Pair<String, Color>
{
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
}
