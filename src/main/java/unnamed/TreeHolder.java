package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

/**
 * The output of a point cloud's conversion into a tree of {@code T}: its settings, the root's bounds, the
 * index file, and the octree file's parts (node headers, then the data that {@link #dataWriter} writes).
 */
public class TreeHolder<T> {

	public static final int MODE_DEFAULT = 0;

	public final Settings2 settings;
	public BoundingBox root;
	public int writeMode = MODE_DEFAULT;
	public int headerCount;
	public ByteArrayOutputStream headerStream;
	public long dataStart;
	public LongSupplier dataWriter;
	private long startTime;

	/** An output for trees of {@code type}; {@code tree}, the tree to start from, is made by the conversion when null. */
	public TreeHolder(Class<T> type, T tree, Settings2 settings) {
		this.settings = settings;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/** Makes the output folder. */
	public void prepare() {
		try {
			Files.createDirectories(settings.basePath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The index file. */
	public File getOutputFile() {
		return settings.basePath.resolve("cloud.index").toFile();
	}

	public void beginWrite() {
		if (headerStream == null || dataWriter == null) {
			throw new IllegalStateException(getOutputFile().toString());
		}
	}

	/**
	 * Writes the octree file: its mode, the number of headers, the bytes of data, the root's bounds, the
	 * headers and then the data.
	 *
	 * @return the bytes written
	 */
	public long write(DataOutputStream out, LongConsumer progress) throws IOException {
		out.writeInt(writeMode);
		out.writeInt(headerCount);
		out.writeLong(dataStart);
		for (double value : new double[] { root.getMin().x, root.getMin().y, root.getMin().z, root.getMax().x, root.getMax().y, root.getMax().z }) {
			out.writeDouble(value);
		}
		headerStream.writeTo(out);
		progress.accept(out.size());
		dataWriter.getAsLong();
		out.flush();
		progress.accept(out.size());
		return out.size();
	}

	/** Logs the time the conversion took since its start. */
	public void finish() {
		Log.logger.info(DateTimeUtils.formatMillisAsSeconds(System.currentTimeMillis() - startTime));
	}

	/** Lets go of the octree file's parts. */
	public void close() {
		headerStream = null;
		dataWriter = null;
	}
}
