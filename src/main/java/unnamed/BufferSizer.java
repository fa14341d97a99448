/*
 * Sizes one conversion level's buffers from the source point layout, the level number and the
 * output format.
 */
package unnamed;

/** The buffers of a level of a point cloud's conversion: the bytes of a point and of a chunk of points, the output format. */
public class BufferSizer {

	private final SourceData source;
	private final int level;
	private final OutputFormat format;

	public BufferSizer(SourceData source, int level, OutputFormat format) {
		this.source = source;
		this.level = level;
		this.format = format;
	}

	public int bytesPerPoint() {
		return source.bytesPerPoint();
	}

	/** The bytes of a chunk of points: a buffer's points, halved at each level. */
	public int getChunkSize() {
		// The buffer's point count is shifted right once per level; were it 1024, level 2 would
		// hold 256 points times the bytes of one point.
		return (PointCloudExporter.bufferPointCount >> level) * bytesPerPoint();
	}

	public OutputFormat getOutputFormat() {
		return format;
	}
}
