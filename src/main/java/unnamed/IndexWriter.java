/*
 * Writes a point cloud's octree index as UTF-8 key=value lines. The lines give the minimum and
 * maximum corners, the node capacity, the format with its file name and the primary tolerance,
 * followed by one line for each metadata entry.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Writes the index of a point cloud's octree: its bounds, its node capacity, its format and the source's metadata. */
final class IndexWriter {

	private IndexWriter() {
	}

	/** Writes the index to {@code out} and closes it. */
	static void write(BoundingBox bounds, OutputStream out, int capacity, OutputFormat format, Settings2 settings, Metadata metadata)
		throws IOException {
		// Closing the writer also closes the stream passed in, so the caller must not use it
		// afterwards.
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			writer.println("min=" + bounds.getMin().x + " " + bounds.getMin().y + " " + bounds.getMin().z);
			writer.println("max=" + bounds.getMax().x + " " + bounds.getMax().y + " " + bounds.getMax().z);
			writer.println("capacity=" + capacity);
			// The format is written twice on one line, first as its own text and then as its file
			// name.
			writer.println("format=" + format + " " + format.fileName());
			writer.println("tolerance=" + settings.primaryTolerance);
			// Metadata lines come in the order the entry set gives them, after the fixed keys.
			for (Map.Entry<String, Object> entry : metadata.entrySet()) {
				writer.println(entry.getKey() + "=" + entry.getValue());
			}
			// PrintWriter never throws on a write failure. checkError flushes and reports any
			// earlier failure, which becomes an IOException naming the format's file while the try
			// still closes the writer.
			if (writer.checkError()) {
				throw new IOException(format.fileName());
			}
		}
	}
}
