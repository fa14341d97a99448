/*
 * Holds an image and a position on it, plus one static array slot that mark replaces as a whole.
 */
package unnamed;

import java.awt.image.BufferedImage;

import geometry.PlanarPoint;

/**
 * A point marked on an image (a pixel of it), as an image panel shows it; and the shared marker that the
 * scenario editor stores when a key is set.
 */
public final class Marker {
	private static Marker[] marks;

	private final BufferedImage image;
	/**
	 * Final, so setPosition writes into this object instead of replacing it, and a reference got
	 * from getPosition stays current.
	 */
	private final PlanarPoint position = new PlanarPoint();

	public Marker(BufferedImage image) {
		this.image = image;
	}

	public static void mark(Marker[] value) {
		marks = value;
	}

	public BufferedImage getImage() {
		return image;
	}

	public PlanarPoint getPosition() {
		return position;
	}

	public void setPosition(PlanarPoint point) {
		position.set(point);
	}
}
