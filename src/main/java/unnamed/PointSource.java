/*
 * Abstract octree node whose points go to a data file of its own. Reading back goes openStream
 * first, then readChunk repeatedly; remaining and lastReadTime track the progress, all under the
 * node's lock. iterator separately decodes the whole file into cells for visitors. Subclasses
 * supply the file, the id, the choice of node for a point and the traversal.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

/**
 * A node of a point cloud's tree whose points go to a data file of its own once they outgrow the
 * converter's memory; the file is read back in chunks while the conversion runs.
 */
public abstract class PointSource implements PointVisitor {

	/** The bytes of a point in a data file: x, y, z as floats and the colour. */
	public static final int POINT_BYTES = 16;

	/**
	 * Set by openStream; readChunk reads through it, so openStream must come first.
	 */
	private NodeDataFile stream;
	/**
	 * Byte offset of the next chunk; it only grows, so remaining shrinks towards zero.
	 */
	private long readPosition;
	private long lastReadTime;

	/** The data file of the node's points. */
	public abstract File getFile();

	/** The node's id in the octree file. */
	public abstract long getId();

	/** The node that takes the point at x, y, z, counted there. */
	public abstract PointSource locate(float x, float y, float z);

	/** Visits the node and its children in the given order; the children of a node for which {@code visitor} answers false are left out. */
	public abstract void visit(TraversalOrder order, Predicate<? super PointSource> visitor);

	/** Opens the node's data file for reading back. */
	public synchronized NodeDataFile openStream() throws StreamException {
		// Each call opens a new handle and replaces the one held; readPosition is kept, so reading
		// goes on where it stopped.
		try {
			stream = new NodeDataFile(getFile());
			return stream;
		} catch (IOException e) {
			throw new StreamException(getName(), e);
		}
	}

	/** The bytes of the data file that were not read back yet. */
	public synchronized long remaining() {
		// Measured against the file's current length, so bytes added after reading began also
		// count.
		return getFile().length() - readPosition;
	}

	public synchronized long lastReadTime() {
		return lastReadTime;
	}

	/** Reads the next chunk of the open data file back; the number of bytes read. */
	public synchronized int readChunk() throws IOException {
		// A chunk holds at most bufferPointCount points: with 1000 points per buffer, 40000
		// remaining bytes give 16000, 5000 remaining give 5000, and 0 remaining gives an empty
		// chunk and a result of 0.
		final byte[] chunk = new byte[(int) Math.min(remaining(), PointCloudExporter.bufferPointCount * POINT_BYTES)];
		// Seeking first ties each read to readPosition rather than to wherever the stream's
		// pointer was left.
		stream.seek(readPosition);
		stream.readFully(chunk);
		readPosition += chunk.length;
		lastReadTime = System.currentTimeMillis();
		return chunk.length;
	}

	@Override
	public CacheKey getCacheKey() {
		return CacheKey.BASIC;
	}

	/** The points of the node's data file. */
	@Override
	public Iterator<Cell> iterator() {
		// Without a data file there are no points to read.
		if (!getFile().isFile()) {
			return Collections.emptyIterator();
		}
		try {
			final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(getFile())));
			// Trailing bytes short of a whole 16-byte point are ignored: a 50-byte file yields 3
			// points.
			final long count = getFile().length() / POINT_BYTES;
			return new Iterator<>() {
				private long read;

				@Override
				public boolean hasNext() {
					return read < count;
				}

				@Override
				public Cell next() {
					if (!hasNext()) {
						throw new NoSuchElementException();
					}
					try {
						// Reads three floats and then an int, in the file's order; the node's id,
						// narrowed to int, goes in as the cell's fifth argument.
						final Cell cell = new Cell(in.readFloat(), in.readFloat(), in.readFloat(), 0, (int) getId(), in.readInt());
						// The stream is closed right after the last point, so only an iterator run
						// to its end closes the file.
						if (++read == count) {
							in.close();
						}
						return cell;
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				}
			};
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
