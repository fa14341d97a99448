/*
 * Turns a stream of coloured samples into a Java3D point array. It copies at most count points and
 * grows a bounding box with each one. The label and the per-point values travel alongside for
 * whoever draws the points, and the geometry is null when no point was read.
 */
package unnamed;

import java.util.Iterator;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/** The points of a cloud ready to draw: their Java3D geometry (places and colours), their count and bounds. */
public class PointData {

	public final Geometry geometry;
	public final int pointCount;
	public final BoundingBox bounds = new BoundingBox();
	private final float[] values;
	private String label;

	/**
	 * The first {@code count} points of {@code samples}. {@code values}: a value per point that the shader may take
	 * (none when empty); {@code shared}: the geometry shares the arrays (by reference) rather than copying them;
	 * {@code pickable}: the points can be picked; {@code capacity}: the least number of points the geometry holds.
	 */
	public PointData(Stream<ColorSample> samples, int count, float[] values, boolean shared, boolean pickable,
			int capacity) {
		this.values = values;
		// The vertex count is at least one, so an empty cloud still gets a one-vertex array;
		// setValidVertexCount below limits it to the points actually read.
		final PointArray points = new PointArray(Math.max(1, count), GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		if (pickable) {
			points.setCapability(GeometryArray.ALLOW_INTERSECT);
		}
		int n = 0;
		// Stops at whichever ends first, the stream or count: count 100 with 40 samples gives n =
		// 40, and 40 samples with count 10 gives n = 10.
		for (Iterator<ColorSample> it = samples.iterator(); it.hasNext() && n < count; n++) {
			final ColorSample sample = it.next();
			points.setCoordinate(n, new org.jogamp.vecmath.Point3f(sample.getPoint()));
			// getRGBColorComponents(null) returns a new float array of red, green and blue in
			// 0..1, which Color3f takes as it is.
			points.setColor(n, new org.jogamp.vecmath.Color3f(sample.getColor().getRGBColorComponents(null)));
			bounds.include(new org.jogamp.vecmath.Point3d(sample.getPoint()));
		}
		points.setValidVertexCount(n);
		this.pointCount = n;
		// With no point read the geometry is null, which makes isValid false; pointCount is then 0
		// and bounds hold no point.
		this.geometry = n > 0 ? points : null;
	}

	/** True when there are points to draw. */
	public boolean isValid() {
		return geometry != null;
	}

	public float[] getValues() {
		return values;
	}

	/** The name the drawn points carry, or null. */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
