/*
 * Fits oriented boxes and local frames to a synthetic tilted slab of points and checks the axes
 * against the known tilt. It also checks how a frame is turned to a given normal, the mean squared
 * error when there are no coordinates, and the small Gaussian solver for a regular and a singular
 * system.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Boxes and frames fitted to 3D points, and the linear solver beside them. */
class OrientedBoxFitterTest {

	/** A flat 4 x 1 slab, tilted about the x axis: its thin side is the normal (0, -s, c). */
	private static List<Point32> slab() {
		// The tilt is 0.5 radians about the x axis; c and s rotate the (v, w) pair in the y-z
		// plane.
		final double c = Math.cos(0.5), s = Math.sin(0.5);
		final List<Point32> points = new ArrayList<>();
		for (int i = 0; i <= 40; i++) {
			for (int j = 0; j <= 10; j++) {
				// A grid of 41 by 11 points: u runs from -2 to 2 and v from -0.5 to 0.5; w
				// alternates between 0 and 0.01 in a checkerboard, which gives the slab a
				// thickness. For i = 40 and j = 10, u = 2, v = 0.5 and w = 0.
				final double u = i / 10.0 - 2, v = j / 10.0 - 0.5, w = (i + j) % 2 * 0.01;
				// The points are rotated and then moved to be centred on (5, 1, 2).
				points.add(new Point32(5 + u, 1 + v * c - w * s, 2 + v * s + w * c));
			}
		}
		return points;
	}

	@Test
	void boxAndFrameFollowThePoints() {
		// With null as the second argument, the fit uses the points alone.
		final OrientedBox box = OrientedBoxFitter.fitBox(slab(), null);
		assertEquals(5, box.center.x, 1e-4);
		// The squared x component of a unit axis is 1 only when the axis is ±x, whatever its sign.
		assertEquals(1, box.axes[box.maxAxis].x * box.axes[box.maxAxis].x, 1e-6, "the long side along x");
		final Vector3 normal = new Vector3(0, -Math.sin(0.5), Math.cos(0.5));
		assertEquals(1, Math.abs(box.axes[box.minAxis].dot(normal)), 1e-3, "the thin side is the normal");

		final LocalFrame frame = OrientedBoxFitter.fitFrame(slab(), normal);
		assertEquals(1, Math.abs(frame.getXAxis().x), 1e-3, "the frame's first axis along the long side");
		assertEquals(1, Math.abs(frame.getZAxis().dot(normal)), 1e-3);
		final Point32 origin = frame.toWorldPoint(0, 0, 0);
		assertEquals(5, origin.x, 1e-3);
		assertEquals(1, origin.y, 0.01);
	}

	@Test
	void pointsWithoutCoordinatesFitNoLine() {
		// Plain strings carry no coordinates, so no line is fitted and the error is reported as
		// positive infinity.
		assertEquals(Double.POSITIVE_INFINITY, OrientedBoxFitter.meanSquaredError(List.of("a", "b"), null, null, new double[3], new double[3]));
	}

	@Test
	void frameTurnedToATiltedNormalTakesIt() {
		final Vector3 normal = new Vector3(1, 0, 1);
		// The normal (1, 0, 1) is passed without being normalized.
		final LocalFrame turned = new LocalFrame().withOrientation(new Point32(1, 2, 3), normal);
		// Normalized here so that a dot product of 1 means the frame's z axis points exactly along
		// the normal.
		normal.normalize();
		assertEquals(1, turned.getZAxis().dot(normal), 1e-9, "the normal asked for, as a snapped axis frame takes it");
		assertEquals(0, turned.getXAxis().dot(normal), 1e-9);
	}

	@Test
	void linearSystemSolvedOrRefused() {
		final double[] x = new double[3];
		// The system is 2y + z = 5, x + y + z = 5 and 2x + y + 3z = 12, whose solution is (1, 1,
		// 3). For example, 2·1 + 3 = 5 and 2·1 + 1 + 9 = 12.
		assertTrue(OrientedBoxFitter.solveLinear(new double[][] { { 0, 2, 1 }, { 1, 1, 1 }, { 2, 1, 3 } },
				new double[] { 5, 5, 12 }, x));
		assertArrayEquals(new double[] { 1, 1, 3 }, x, 1e-9, "the first row's zero pivot is swapped away");
		// The second row is twice the first, so the matrix has no inverse and the solver returns
		// false.
		assertFalse(OrientedBoxFitter.solveLinear(new double[][] { { 1, 2 }, { 2, 4 } }, new double[] { 1, 2 }, x),
				"a singular system");
	}
}
