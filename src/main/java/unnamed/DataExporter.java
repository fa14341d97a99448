package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BiConsumer;
import java.util.zip.GZIPInputStream;

/** Unpacks a model file stored compressed (gzip) into its text, for the loaders to read. */
public class DataExporter {

	/** True when a file starting with {@code header} is compressed. */
	public static boolean matches(byte[] header) {
		return header.length >= 2 && (header[0] & 0xff) == 0x1f && (header[1] & 0xff) == 0x8b;
	}

	/** Writes the text of the compressed {@code source} to {@code output}, telling {@code progress} (bytes, total); true when done. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean write(InputStream source, OutputStream output, BiConsumer progress, long total) {
		try (InputStream in = new GZIPInputStream(source)) {
			final byte[] buffer = new byte[64 * 1024];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				output.write(buffer, 0, n);
				done += n;
				if (progress != null) {
					progress.accept(done, total);
				}
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
