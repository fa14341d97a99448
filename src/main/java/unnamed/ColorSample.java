/*
 * Pairs a cloud point with a colour packed as an int.
 */
package unnamed;

import java.awt.Color;

import geometry.Point3f;

/** A point of a cloud with its colour. */
public class ColorSample {

	private final Point3f point;
	private final int rgb;

	public ColorSample(Point3f point, int rgb) {
		this.point = point;
		this.rgb = rgb;
	}

	public ColorSample(float x, float y, float z, Color color) {
		this(new Point3f(x, y, z), color.getRGB());
	}

	public Point3f getPoint() {
		return point;
	}

	/** The colour as 0xRRGGBB. */
	public int getRgb() {
		// The alpha byte is masked off, so a colour stored with any alpha reads back opaque
		// through getColor.
		return rgb & 0xffffff;
	}

	public Color getColor() {
		return new Color(getRgb());
	}
}
