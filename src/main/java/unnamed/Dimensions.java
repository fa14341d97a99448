/*
 * Public mutable fields that start at width 4, height 2 and grey.
 */
package unnamed;

import java.awt.Color;

/** The size and colour of a separator between overlay buttons. */
public class Dimensions {

	public int width = 4;
	public int height = 2;
	public Color color = Color.GRAY;
}
