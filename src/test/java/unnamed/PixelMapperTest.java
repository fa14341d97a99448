/*
 * Maps a direction on the unit sphere to panorama coordinates and back, and checks the pixel rules
 * for a 400 by 200 image: columns count from the right, the horizon is the middle row, angles on
 * the edge are clamped, and reversed plane coordinates don't wrap. It also builds an arc between
 * two points and checks where it starts and how far it turns.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.AttributeType;
import geometry.CelestialBody;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Vector3;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Panorama mapping: a direction to its pixel and back, and the arc between two directions. */
class PixelMapperTest {

	@Test
	void directionGoesToItsPixelAndBack() {
		final int width = 3600;
		final Vector3 direction = new Vector3(0.3, 0.5, -0.8);
		direction.normalize();
		final Point2d2 plane = PixelMapper.vectorToPlane(direction, 0, width);
		final CelestialBody back = new CelestialBody();
		// The height passed is half the width, as for a full 360 by 180 degree panorama.
		PixelMapper.toVector3Into(plane.x, plane.y, width, width / 2, back);
		// The tolerance is the angle of one pixel column: 2π / 3600, a tenth of a degree.
		assertEquals(0.0, back.angle(new CelestialBody(direction)), 2 * Math.PI / width);

		final AttributeType pixel = PixelMapper.sphereToPixel(new Point2d2(Math.PI / 2, 0.0), 400, 200);
		// In a 400-pixel-wide image, π/2 maps to column 300.
		assertEquals(300, pixel.x, "a quarter turn lies a quarter of the width from the right");
		assertEquals(100, pixel.y, "the horizon is the middle row");
		// Angle 0 would map to column 400, one past the last column, so it is clamped to 399.
		assertEquals(399, PixelMapper.sphereToPixel(new Point2d2(0.0, 0.0), 400, 200).x, "clamped into the image");
		// π/2 plus a full turn maps to 300 - 400 = -100: this mapping doesn't wrap back into the
		// image.
		assertEquals(-100, PixelMapper.pixelFromPlaneReversed(new Point2d2(Math.PI / 2 + 2 * Math.PI, 0.0), 400, 200).x,
				"a turn further lies a whole width further");
	}

	@Test
	void arcRunsFromItsStartToItsEnd() {
		final PropertyMap arc = PixelMapper.computeArc(0, 0, null, null, new Point32(1, 0.2, 0), new Point32(0, 0.2, -1));
		// the result's keys are hidden strings: all values stand under the empty key, the arc's points last
		@SuppressWarnings("unchecked")
		final List<Point2d2> points = (List<Point2d2>) arc.get("");
		// The two points are a quarter turn apart, so a point per degree gives many more than 10.
		assertTrue(points.size() > 10, "one point for each degree at most");
		final Point2d2 first = points.get(0);
		final Point2d2 last = points.get(points.size() - 1);
		// The arc starts at horizontal angle π, and the last point lies π/2 further on.
		assertEquals(Math.PI, first.x, 1e-9);
		assertEquals(Math.PI / 2, last.x - first.x, 1e-6, "a quarter turn");
	}
}
