/*
 * Buffers in memory the bytes of points bound for one node's data file until writeTo copies them
 * to a stream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The points of a node of a point cloud's tree that wait in memory to be written; the largest sort first. */
public class PointEntry implements Comparable<PointEntry> {

	private final PointSource source;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public PointEntry(PointSource source) {
		this.source = source;
	}

	public PointSource getSource() {
		return source;
	}

	/** The bytes that wait. */
	public int getSize() {
		return data.size();
	}

	public void add(byte[] bytes, int offset, int length) {
		data.write(bytes, offset, length);
	}

	public void writeTo(OutputStream out) throws IOException {
		data.writeTo(out);
	}

	@Override
	public int compareTo(PointEntry other) {
		// The arguments are swapped so that larger buffers sort first: for sizes 10 and 30 the
		// 30-byte entry compares as smaller, so it comes first in a sorted list or at the head of
		// a priority queue.
		return Integer.compare(other.getSize(), getSize());
	}
}
