/*
 * Rewrites the tail of a file in place. The constructor copies the file to a sibling named
 * name.bak, cuts the file down to offset, and then appends from that point, compressed with gzip
 * when the format is GZIP. Closing the stream deletes the backup.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPOutputStream;

/**
 * Writes a project file's new content from {@code offset} on (in the XmlFileStore format given),
 * keeping a copy of the old file ({@code name.bak}) until the new content is complete.
 */
public class BackupOutputStream extends FilterOutputStream {
	private final Path backup;

	public BackupOutputStream(File file, long offset, int format) throws IOException {
		super(null);
		backup = file.toPath().resolveSibling(file.getName() + ".bak");
		Files.copy(file.toPath(), backup, StandardCopyOption.REPLACE_EXISTING);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Cutting the file first makes the appending stream start writing exactly at offset;
			// an offset of 0 rewrites the whole file.
			raf.setLength(offset);
		}
		OutputStream target = new FileOutputStream(file, true);
		out = format == XmlFileStore.GZIP ? new GZIPOutputStream(target) : target;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		// The backup is deleted only after super.close has flushed and closed the stream, so if
		// closing throws, the .bak file stays.
		super.close();
		Files.deleteIfExists(backup);
	}
}
