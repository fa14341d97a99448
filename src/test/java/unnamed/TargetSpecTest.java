/*
 * Checks two lookups. matchRange reads a value under a key built from a name, kind and number, and
 * falls back to the key built without kind and number. It reports 1 when the value is in the
 * range, 0 when it is out, and -1 when there is no value. ResultFinder returns the handler of the
 * project page whose area covers a point, and null beside every page.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.jogamp.vecmath.Point2d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Target labels: a value looked up under its key, or the key without kind and number, and matched to a range; the
 * handler at a point: the source of the project's page that spans it.
 */
class TargetSpecTest {

	@Test
	void valuesAreFoundAndMatchedToTheirRange() {
		final PropertyMap values = new PropertyMap();
		// The value is stored only under the key with -1 for kind and number, so the lookup at
		// kind 1, number 4 must fall back to it.
		values.put(TargetSpec.buildKey("dip", -1, -1, false, false, false, false, false), 0.6);
		values.put(TargetSpec.buildKey("strike", 1, 4, false, false, false, false, false), 0.6 + Math.PI);
		final Point2d range = new Point2d(0.5, 0.7);
		assertEquals(1, TargetSpec.matchRange(values, "dip", 1, 4, range), "the key without kind and number");
		assertEquals(0, TargetSpec.matchRange(values, "dip", 1, 4, new Point2d(0.7, 0.9)));
		assertEquals(-1, TargetSpec.matchRange(values, "depth", 1, 4, range), "no value");
		// 0.6 + π lies outside 0.5 to 0.7, so the value does not match while the key is not
		// angular.
		assertEquals(0, TargetSpec.matchRange(values, "strike", 1, 4, range));
		// The static set keeps this key after the test ends.
		AppConstants.ANGULAR_KEYS.add(TargetSpec.buildKey("strike", 1, 4, false, false, false, false, false));
		// For the angular key, 0.6 + π - π = 0.6 falls in the range.
		assertEquals(1, TargetSpec.matchRange(values, "strike", 1, 4, range), "an angle matches half a circle on");
		// For this value, 0.6 - π + π = 0.6 falls in the range again.
		values.put(TargetSpec.buildKey("strike", 1, 4, false, false, false, false, false), 0.6 - Math.PI);
		assertEquals(1, TargetSpec.matchRange(values, "strike", 1, 4, range), "and a negative one half a circle back");
	}

	@Test
	void handlerAtAPointIsTheSourceOfThePageSpanningIt(@TempDir Path folder) {
		final Account project = AppProject.create(folder, true);
		final ScanPage page = new ScanPage();
		// The page spans x from 0 to 10 and y from 0 to 5. The point (4,2) lies inside it and
		// (4,7) lies beyond y = 5.
		page.setOriginPoint(new geometry.Point3f(0, 0, 0));
		page.setCornerPoint(new geometry.Point3f(10, 5, 0));
		page.setOriginSize(new geometry.PlanarPoint(0, 0));
		page.setCornerSize(new geometry.PlanarPoint(100, 50));
		page.applyCrop();
		final PageSource plan = project.getWriter().createHandler("plan");
		project.getWriter().add(page, plan, false, null);
		// assertSame requires findIn to return the very handler added with the page.
		assertSame(plan, ResultFinder.findIn(new geometry.Vector3(4, 2, 1), project));
		assertNull(ResultFinder.findIn(new geometry.Vector3(4, 7, 1), project), "beside the page");
	}
}
