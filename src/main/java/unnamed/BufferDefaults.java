/*
 * Holds the default output format for point-cloud conversion and a factory for the source point
 * layout, built from colour, intensity, normals and coordinate byte counts.
 */
package unnamed;

/** The point layout and output format that a point cloud's conversion starts with. */
public final class BufferDefaults {

	/** The format of the octree file. */
	public static final OutputFormat defaultOptions = OutputFormat.FLAT;

	private BufferDefaults() {
	}

	public static SourceData create(boolean color, int intensityBytes, boolean normals, int coordinateBytes) {
		return new SourceData(color, intensityBytes, normals, coordinateBytes);
	}
}
