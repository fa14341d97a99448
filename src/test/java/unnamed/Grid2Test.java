/*
 * Checks Grid2.fillVector, which copies one row's three chosen columns into a vector either as
 * they are or, read as length, azimuth and elevation, converted to Cartesian coordinates.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Vector3;
import java.util.List;
import org.junit.jupiter.api.Test;

class Grid2Test {

	private static Grid2 grid() {
		// A one-row grid over a three-column schema; values is indexed by column first, then row.
		Grid2 grid = new Grid2(new Schema("s", List.of("a", "b", "c")), 1);
		grid.values[0][0] = 2;
		grid.values[1][0] = Math.PI / 2;
		grid.values[2][0] = 0;
		return grid;
	}

	@Test
	void fillsVectorFromColumnsOrFromPolarAngles() {
		Vector3 v = new Vector3();
		grid().fillVector(0, new int[] { 0, 1, 2 }, true, v);
		assertEquals(new Vector3(2, Math.PI / 2, 0), v);
		// length 2, azimuth 90 degrees, elevation 0: along y
		grid().fillVector(0, new int[] { 0, 1, 2 }, false, v);
		assertEquals(0, v.x, 1e-12);
		assertEquals(2, v.y, 1e-12);
		assertEquals(0, v.z, 1e-12);
	}
}
