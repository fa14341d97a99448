/*
 * A record of each point's layout in a source. With colour, 2 intensity bytes, normals and 4-byte
 * coordinates, bytesPerPoint gives 12 + 4 + 2 + 12 = 30.
 */
package unnamed;

/**
 * What each point of a point cloud's source carries: its colour, the bytes of its intensity, its normal and
 * the bytes of each coordinate.
 */
public record SourceData(boolean color, int intensityBytes, boolean normals, int coordinateBytes) {

	/** The bytes of one point. */
	public int bytesPerPoint() {
		return 3 * coordinateBytes + (color ? Integer.BYTES : 0) + intensityBytes + (normals ? 3 * coordinateBytes : 0);
	}
}
