/*
 * Serves two roles: a named list of points, and a tile whose image is a scaled copy of a page's
 * full image. prepare loads the full image, scales it by zoom over two to the level, capped at 1,
 * and halves both sides until four bytes per pixel fit within the memory limit. setMemoryLimit
 * must come before prepare to have any effect; getByteCount and getImage read the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A recorded track: its name and its points in order. */
public class Tile {
	private final String name;
	private final List<Satellite> points = new ArrayList<>();

	public Tile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Satellite> getPoints() {
		// Returns the live list, so changes a caller makes change the tile.
		return points;
	}

	// ---- a tile of a page's image

	/** The mode of a tile that holds the page's image whole. */
	public static final int DEFAULT_MODE = 0;

	private Direction page;
	private int level;
	private double zoom;
	/**
	 * No limit until one is set.
	 */
	private long memoryLimit = Long.MAX_VALUE;
	private java.awt.image.BufferedImage image;

	/**
	 * A tile of {@code page}'s image at a level of detail (its size halved {@code level} times) and a zoom,
	 * named after the page; the point filter, the page's descriptor and the mode have one way of drawing here.
	 */
	public Tile(Direction page, IdSource filter, PageDescriptor descriptor, int level, double zoom, int mode) {
		this(page.getName());
		this.page = page;
		this.level = level;
		this.zoom = zoom;
	}

	/** Draws the tile from the page's full image, no larger than the image, and halved until it fits its memory limit. */
	public void prepare() {
		// With no image loaded, any image drawn earlier stays.
		final java.awt.image.BufferedImage source = page.getImage(CacheKey.FULL).load();
		if (source == null) {
			return;
		}
		// Zoom 1 at level 2 gives 0.25; zoom 8 at level 1 gives 4, capped to 1 so the tile never
		// exceeds the source.
		final double scale = Math.min(1, zoom / Math.pow(2, level));
		// At least 1 pixel, so a tiny scale still yields an image.
		int width = Math.max(1, (int) (source.getWidth() * scale));
		int height = Math.max(1, (int) (source.getHeight() * scale));
		// A 1000x800 image under a 1 000 000 byte limit needs 3 200 000 bytes and is halved once
		// to 500x400 (800 000); the area guard stops at 1x1 even when the limit is smaller.
		while ((long) width * height * Integer.BYTES > memoryLimit && width * height > 1) {
			width = Math.max(1, width / 2);
			height = Math.max(1, height / 2);
		}
		// ARGB, matching the 4 bytes per pixel counted above.
		final java.awt.image.BufferedImage drawn = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		final java.awt.Graphics2D g = drawn.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		image = drawn;
	}

	/** The most bytes that the tile's image may take. */
	public void setMemoryLimit(long bytes) {
		memoryLimit = bytes;
	}

	/** The bytes of the tile's image; 0 before it is drawn. */
	public long getByteCount() {
		return image == null ? 0 : (long) image.getWidth() * image.getHeight() * Integer.BYTES;
	}

	public java.awt.image.BufferedImage getImage() {
		return image;
	}
}
