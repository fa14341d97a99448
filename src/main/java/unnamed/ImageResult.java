/*
 * Carries a render's output: two images, a mask fixed at construction and a status. withCode and
 * withIrgb change this object and return it, so chained calls share one result rather than making
 * copies.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import app.image.DepthMap;

/** What a render gives: its depth (or source) image, its colour or shadow image, its mask, and its status. */
public class ImageResult {

	private BufferedImage depth;
	private BufferedImage irgb;
	private final DepthMap mask;
	private Status status;

	public ImageResult(BufferedImage depth, BufferedImage irgb, DepthMap mask, Status status) {
		this.depth = depth;
		this.irgb = irgb;
		this.mask = mask;
		this.status = status;
	}

	/** A result without images, of the status. */
	public static ImageResult ofCode(Status status) {
		// The images and the mask are all null, so hasPair is false and getSize gives 0 by 0.
		return new ImageResult(null, null, null, status);
	}

	/** This result with the status. */
	public ImageResult withCode(Status status) {
		this.status = status;
		return this;
	}

	/** This result with the colour image. */
	public ImageResult withIrgb(BufferedImage irgb) {
		this.irgb = irgb;
		return this;
	}

	public BufferedImage getDepth() {
		return depth;
	}

	public BufferedImage getIrgb() {
		return irgb;
	}

	public DepthMap getMask() {
		return mask;
	}

	/** True when it has both images. */
	public boolean hasPair() {
		return depth != null && irgb != null;
	}

	public Status getStatus() {
		return status;
	}

	public boolean isSuccess() {
		// Only Status.SUCCESS counts; any other status, or null, is not a success.
		return status == Status.SUCCESS;
	}

	/** The size of its images; 0 by 0 without them. */
	public Dimension getSize() {
		// The size is taken from the depth image alone.
		return depth == null ? new Dimension() : new Dimension(depth.getWidth(), depth.getHeight());
	}
}
