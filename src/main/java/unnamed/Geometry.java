/*
 * Derives all detection sizes from one radius through size, which puts half the configured rod
 * diameter in place of a radius of zero or less. Each method is a fixed multiple of that size, so
 * all the sizes scale together.
 */
package unnamed;

/**
 * The sizes that the shape detection takes from a radius: its cells, slices, search boxes and limits. A radius of
 * zero or less is unknown, and half the rod diameter of the settings stands for it.
 */
public final class Geometry {

	private Geometry() {
	}

	/** The radius, or half the rod diameter when it is unknown. */
	public static double size(double radius) {
		return radius > 0 ? radius : AppSettings.rodDiameter / 2;
	}

	/** The side of the cells that points are gathered into. */
	public static double cellSize(double radius) {
		// A radius of 10 gives cells with sides of 2.
		return size(radius) / 5;
	}

	/** The length of a slice that a trace steps by. */
	public static double sliceLength(double radius) {
		return 2 * size(radius);
	}

	/** The length along the axis that the end of a slice is looked for in: half a slice, as it is slid along one. */
	public static double sliceExtent(double radius) {
		return size(radius);
	}

	/** The width of the box that a ring is looked for in, and how far its centre may lie off the box's axis. */
	public static double coreRadius(double radius) {
		return 3 * size(radius);
	}

	/** The depth of the layers that a slice's rings are fitted in, and the band about a ring that its points lie in. */
	public static double layerDepth(double radius) {
		return size(radius) / 4;
	}

	/** The bands about a ring that are tried when the radius is unknown. */
	public static double[] coverageFactors() {
		final double size = size(-1);
		// Always uses the rod diameter: with a diameter of 20 the size is 10, and the bands are
		// 0.5, 1 and 2.
		return new double[] { size / 20, size / 10, size / 5 };
	}

	/** The largest radius that a ring may have: half as much again, or (unknown) a little less than the box's half width. */
	public static double upperLimit(double radius) {
		// A known radius of 10 gives 15; when the radius is unknown, a size of 10 gives 14, just
		// under half of coreRadius's 30.
		return radius > 0 ? 1.5 * radius : 1.4 * size(radius);
	}

	/** The smallest radius that a ring may have. */
	public static double lowerLimit(double radius) {
		// A known radius of 10 gives 5; when it is unknown, rings may be as small as a tenth of
		// the fallback size.
		return radius > 0 ? 0.5 * radius : 0.1 * size(radius);
	}

	/** The length along the axis of the box that a ring is looked for in; longer for an axis taken as it is. */
	public static double searchRadius(double radius, boolean exactAngle) {
		// A radius of 10 gives 40 with exactAngle and 20 without.
		return (exactAngle ? 4 : 2) * size(radius);
	}

	/** The radius about the seed point that the points for the axis directions are taken from. */
	public static double probeRadius(double radius) {
		return 3 * size(radius);
	}

	/** The sizes of the planes fitted about the seed point for the axis directions. */
	public static double[] boundarySizes(double radius) {
		final double size = size(radius);
		return new double[] { size / 2, size, 2 * size };
	}

	/** The fewest points in the core of a slice's cell row for it to count as free (per row of the cut). */
	public static double freeLimit(double radius, double cellSize) {
		// A radius of 10 with cells of 2 gives π·10/2/4, about 3.93.
		return Math.PI * size(radius) / cellSize / 4;
	}

	/** The most points inside the wall in the rows of a cut before it counts as blocked. */
	public static double wallLimit(double radius, double cellSize) {
		// With the same numbers this is about 15.7, four times freeLimit.
		return Math.PI * size(radius) / cellSize;
	}
}
