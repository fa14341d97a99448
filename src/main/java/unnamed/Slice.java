/*
 * Holds one slice. The constructor fixes the search parameters and the cells. configure and the
 * setters fill in view and image settings later, and setAxis and setContour store the fit results.
 * A new LocalFrame is built from the given frame on entry and again on each getFrame. The cells
 * list is stored and returned as the same object.
 */
package unnamed;

import geometry.Coordinate3;
import geometry.Point32;

import java.nio.file.Path;
import java.util.List;

import javafx.util.Pair;

/**
 * A length of a cylinder found in a box of points: the frame it was looked for in, its label, its errors, its
 * points, and once fitted its axis (both ends, with the radius) and its contour (the points on its wall); with the
 * view it is shown in and the images written of it.
 */
public class Slice {

	private final LocalFrame frame;
	private final String label;
	private final double lengthError;
	private final double radiusError;
	private final double rayLength;
	private final double searchRadius;
	private final List<Cell> cells;
	private boolean autoSelect;
	/**
	 * Set only by configure; these fields are zero or null until it runs.
	 */
	private double sliceLength;
	private double xOffset;
	private double hudSize;
	private Path screenshotDir;
	private double coreRadius;
	private Coordinate3 reference;
	/**
	 * There are two slots each for 2D and 3D images, written by index, so the index must be 0 or 1
	 * or an ArrayIndexOutOfBoundsException follows.
	 */
	private final String[] images2d = new String[2];
	private final String[] images3d = new String[2];
	private Pair<Point32[], Double> axis;
	private List<ContourPoint> contour;

	public Slice(LocalFrame frame, String label, double lengthError, double radiusError, double rayLength, double searchRadius, List<Cell> cells) {
		this.frame = new LocalFrame(frame);
		this.label = label;
		this.lengthError = lengthError;
		this.radiusError = radiusError;
		this.rayLength = rayLength;
		this.searchRadius = searchRadius;
		this.cells = cells;
	}

	public void setAutoSelect(boolean autoSelect) {
		this.autoSelect = autoSelect;
	}

	/** The slice's length, its offset across, the size of its view, where its images go, its core radius and its reference point. */
	public void configure(double sliceLength, double xOffset, double hudSize, Path screenshotDir, double coreRadius, Coordinate3 reference) {
		this.sliceLength = sliceLength;
		this.xOffset = xOffset;
		this.hudSize = hudSize;
		this.screenshotDir = screenshotDir;
		this.coreRadius = coreRadius;
		// configure also sets the reference, so configure and setReference overwrite each other in
		// the order they are called.
		this.reference = reference;
	}

	public void setReference(Coordinate3 reference) {
		this.reference = reference;
	}

	public void setImage2d(String file, int index) {
		images2d[index] = file;
	}

	public void setImage3d(String file, int index) {
		images3d[index] = file;
	}

	/** The axis's two ends, with the radius; null until fitted. */
	public Pair<Point32[], Double> axis() {
		return axis;
	}

	public void setAxis(Pair<Point32[], Double> axis) {
		this.axis = axis;
	}

	/** The points on the wall; null until fitted. */
	public List<ContourPoint> contour() {
		return contour;
	}

	public void setContour(List<ContourPoint> contour) {
		this.contour = contour;
	}

	public LocalFrame getFrame() {
		// Each call returns a new frame built from the stored one, not the field itself.
		return new LocalFrame(frame);
	}

	public List<Cell> getCells() {
		return cells;
	}
}
