/*
 * A single layout, FLAT, identified by the name of the file it writes in the output folder.
 */
package unnamed;

/** The layouts of a point cloud's octree file. */
public enum OutputFormat {
	/** The node headers, then their points, in one file. */
	FLAT("cloud.octree");

	private final String fileName;

	OutputFormat(String fileName) {
		this.fileName = fileName;
	}

	/** The name of the octree file in the output folder. */
	public String fileName() {
		return fileName;
	}
}
