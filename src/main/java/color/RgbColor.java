/*
 * Adds AWT conversions to Color3f: from a Color's RGB parts, and back to a Color.
 */
package color;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3f;

/** A colour as red, green and blue from 0 to 1, the form Java3D materials take. */
public class RgbColor extends Color3f {

	private static final long serialVersionUID = 1L;

	public RgbColor() {
	}

	public RgbColor(float r, float g, float b) {
		super(r, g, b);
	}

	public RgbColor(Tuple3f t) {
		super(t);
	}

	public RgbColor(Color color) {
		super(color.getRGBColorComponents(null));
	}

	/** The colour, its values held to the range 0 to 1. */
	public Color toColor() {
		// Components outside 0 to 1, such as 1.2 or -0.1, are clamped to 1 and 0 first, because
		// the float Color constructor rejects out-of-range values.
		return new Color(clamp(x), clamp(y), clamp(z));
	}

	private static float clamp(float value) {
		return Math.max(0.0f, Math.min(1.0f, value));
	}
}
