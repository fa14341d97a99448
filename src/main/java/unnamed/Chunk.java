/*
 * Points are put one at a time into the byte buffer as x, y and z floats and an int colour;
 * serialize then copies the written bytes out, finds the node of target for each point and groups
 * the bytes by node, and fill writes one node's bytes out. reset readies the chunk for reuse.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

/**
 * A buffer of points read from a source file on their way into a point cloud's tree: the path of the file,
 * whether the file gave no point (it is reported as skipped) and whether it is the file's last chunk.
 */
public class Chunk {

	public final ByteBuffer buffer;
	public String path;
	public boolean reportable;
	public boolean logged;
	/** The tree that takes the points. */
	PointSource target;
	private final int capacity;
	private int pointCount;

	public Chunk(String path, ByteBuffer buffer, int capacity) {
		this.path = path;
		this.buffer = buffer;
		this.capacity = capacity;
	}

	public int getCapacity() {
		return capacity;
	}

	public int getPointCount() {
		return pointCount;
	}

	public boolean isFull() {
		// Full by count, or when another point's bytes no longer fit in the buffer.
		return pointCount >= capacity || buffer.remaining() < PointSource.POINT_BYTES;
	}

	/** Adds the point of {@code cell}. */
	public void put(Cell cell) {
		// Twelve bytes of floats and four of colour for each point.
		buffer.putFloat(cell.x()).putFloat(cell.y()).putFloat(cell.z()).putInt(cell.rgb());
		pointCount++;
	}

	public void reset() {
		buffer.clear();
		path = "";
		reportable = false;
		logged = false;
		target = null;
		pointCount = 0;
	}

	/**
	 * Places the chunk's points in the tree: each goes to the entry of the node that takes it.
	 *
	 * @param activeEntries the entries of the nodes, by node
	 * @param scratch       a buffer of the chunk's size that the points are copied to
	 * @return the bytes placed
	 */
	public int serialize(Map<PointSource, PointEntry> activeEntries, byte[] scratch) {
		// The position is the number of bytes written; it is read before flip, which moves it back
		// to zero.
		final int length = buffer.position();
		buffer.flip();
		buffer.get(scratch, 0, length);
		final ByteBuffer points = ByteBuffer.wrap(scratch, 0, length);
		// Trailing bytes short of a whole point are skipped.
		for (int offset = 0; offset + PointSource.POINT_BYTES <= length; offset += PointSource.POINT_BYTES) {
			// Offsets 0, 4 and 8 hold x, y and z; target must be set before this runs.
			final PointSource node = target.locate(points.getFloat(offset), points.getFloat(offset + 4), points.getFloat(offset + 8));
			activeEntries.computeIfAbsent(node, PointEntry::new).add(scratch, offset, PointSource.POINT_BYTES);
		}
		// The buffer is left read out, so reset must come before the chunk takes points again.
		return length;
	}

	/** Writes the points of {@code entry} to {@code out}, or, when null, adds them to the data file of {@code source}. */
	public static void fill(PointSource source, OutputStream out, PointEntry entry) throws IOException {
		if (out != null) {
			entry.writeTo(out);
			return;
		}
		Files.createDirectories(source.getFile().toPath().getParent());
		// Append mode, so each call adds to what the file already holds.
		try (OutputStream file = new FileOutputStream(source.getFile(), true)) {
			entry.writeTo(file);
		}
	}
}
