/*
 * Holds two separate jobs. checkTarget records a folder that migrate later copies files into, so
 * checkTarget must run first or migrate does nothing. write decompresses a gzip stream into an
 * output stream and reports progress, and matches lets a caller recognise such input from its
 * first bytes.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks a model file stored compressed (gzip) into its text, for the loaders to read; moves the exchanged data
 * to a new exchange folder.
 */
public class DataExporter {

	private File target;

	/** The session whose folders the data is exchanged through. */
	public AppSession getSettings() {
		return AppSession.getInstance();
	}

	/** Takes {@code folder} as the folder to move the data to: SUCCESS when it is (or is made) a writable folder. */
	public ExportResult checkTarget(File folder) {
		// The folder is recorded even when the check fails, so migrate may still copy into it
		// later.
		target = folder;
		// A missing folder is created together with its parents, and it passes only if it is then
		// writable.
		return folder.isDirectory() || folder.mkdirs() ? folder.canWrite() ? ExportResult.SUCCESS : ExportResult.FAIL
				: ExportResult.FAIL;
	}

	/** Copies the files of {@code source} that the target folder does not hold yet into it. */
	public void migrate(Path source) {
		// Nothing happens when there is no target, when source is not a folder, or when source and
		// target are the same path.
		if (target == null || !Files.isDirectory(source) || source.equals(target.toPath())) {
			return;
		}
		try (var files = Files.list(source)) {
			for (Path file : files.toList()) {
				final Path copy = target.toPath().resolve(file.getFileName());
				// Only plain files at the top level are copied. Sub-folders are skipped, and files
				// already in the target are never overwritten.
				if (Files.isRegularFile(file) && !Files.exists(copy)) {
					Files.copy(file, copy);
				}
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** True when a file starting with {@code header} is compressed. */
	public static boolean matches(byte[] header) {
		// Masking with 0xff turns the signed bytes into values from 0 to 255 before they are
		// compared with the gzip signature that GZIPInputStream checks.
		return header.length >= 2 && (header[0] & 0xff) == 0x1f && (header[1] & 0xff) == 0x8b;
	}

	/** Writes the text of the compressed {@code source} to {@code output}, telling {@code progress} (bytes, total); true when done. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean write(InputStream source, OutputStream output, BiConsumer progress, long total) {
		// Closing in also closes source. output is left open for the caller.
		try (InputStream in = new GZIPInputStream(source)) {
			final byte[] buffer = new byte[64 * 1024];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				output.write(buffer, 0, n);
				// done counts the decompressed bytes written so far, and that count is what
				// progress receives alongside total.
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
