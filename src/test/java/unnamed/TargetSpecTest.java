package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.vecmath.Point2d;
import org.junit.jupiter.api.Test;

/** Target labels: a value looked up under its key, or the key without kind and number, and matched to a range. */
class TargetSpecTest {

	@Test
	void valuesAreFoundAndMatchedToTheirRange() {
		final PropertyMap values = new PropertyMap();
		values.put(TargetSpec.buildKey("dip", -1, -1, false, false, false, false, false), 0.6);
		values.put(TargetSpec.buildKey("strike", 1, 4, false, false, false, false, false), 0.6 + Math.PI);
		final Point2d range = new Point2d(0.5, 0.7);
		assertEquals(1, TargetSpec.matchRange(values, "dip", 1, 4, range), "the key without kind and number");
		assertEquals(0, TargetSpec.matchRange(values, "dip", 1, 4, new Point2d(0.7, 0.9)));
		assertEquals(-1, TargetSpec.matchRange(values, "depth", 1, 4, range), "no value");
		assertEquals(0, TargetSpec.matchRange(values, "strike", 1, 4, range));
		AppConstants.ANGULAR_KEYS.add(TargetSpec.buildKey("strike", 1, 4, false, false, false, false, false));
		assertEquals(1, TargetSpec.matchRange(values, "strike", 1, 4, range), "an angle matches half a circle on");
	}
}
