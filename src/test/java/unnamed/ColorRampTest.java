/*
 * Builds a two-stop ramp, reads its derived values back, and checks that a malformed ramp is
 * refused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** The point cloud's colour ramp: stops at fractions of a length, read back as lengths and colours. */
class ColorRampTest {

	@Test
	void rampKeepsItsStopsAndRefusesBadOnes() {
		// Segments of 1 and 3 give a total length of 4, and the first distance is 1 / 4 = 0.25.
		// Asking for the same granularity of 0.5 yields an equal ramp.
		final ColorRamp ramp = new ColorRamp(new float[] { 1f, 3f }, new Color[] { Color.RED, Color.BLUE }, true, 0.5f);
		assertEquals(4f, ramp.totalLength());
		assertEquals(0.25f, ramp.distances()[0]);
		assertArrayEquals(new float[] { 1f, 3f }, ramp.segmentLengths(), 1e-6f);
		assertArrayEquals(new Color[] { Color.RED, Color.BLUE }, ramp.toColors());
		assertEquals(ramp, ramp.withGranularity(0.5f));
		// Seven zero-length segments with null colours must be rejected by the constructor.
		assertThrows(IllegalArgumentException.class, () -> new ColorRamp(new float[7], new Color[7], false, 1f));
	}
}
