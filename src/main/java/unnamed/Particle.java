/*
 * A mutable point with float coordinates, an int colour and a separate Color shade. set changes
 * the position and colour but leaves the shade as it was.
 */
package unnamed;

import java.awt.Color;

/** A point spread over an item's surface: where it is, its colour and its shade. */
public class Particle {

	public float x, y, z;
	public int rgb;
	public Color shade;

	public void set(float x, float y, float z, int rgb) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.rgb = rgb;
	}

	public void setShade(Color shade) {
		this.shade = shade;
	}
}
