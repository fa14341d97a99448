/*
 * Writes every regular file under a folder into a ZIP archive whose path the given pattern derives
 * from the folder's path. A second helper checks that a file can be opened for reading.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Packs a folder into one archive file beside it. */
public final class Mover {

	private Mover() {
	}

	/**
	 * Packs the files of {@code folder} (with their paths below it) into the ZIP archive beside it named after it
	 * with {@code type}'s extension, {@code comment} as the archive's comment; with {@code verbose} the archive is
	 * logged. False when it cannot be written.
	 */
	public static Boolean archive(Path folder, String comment, Pattern2 type, boolean verbose) {
		final Path archive = Path.of(type.resolve(folder.toString(), false));
		try (Stream<Path> walk = Files.walk(folder); OutputStream file = Files.newOutputStream(archive);
				ZipOutputStream zip = new ZipOutputStream(file)) {
			zip.setComment(comment);
			// Sorting gives the entries a fixed order, so the same folder yields its entries in
			// the same sequence on every run; the list is collected before any entry is written.
			final List<Path> files = walk.filter(Files::isRegularFile).sorted().toList();
			for (Path path : files) {
				// Entry names are relative to the folder, so folder/a/b.txt is stored as a/b.txt,
				// in the form FileHelpers.pathString gives.
				zip.putNextEntry(new ZipEntry(FileHelpers.pathString(folder.relativize(path))));
				// Copies the file's bytes into the current entry; closeEntry has to follow before
				// the next putNextEntry.
				Files.copy(path, zip);
				zip.closeEntry();
			}
			if (verbose) {
				Log.logger.info(archive + ": " + files.size());
			}
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** True when the file at {@code path} can be moved into a project: it is there and can be read. */
	public static boolean move(String path) throws IOException {
		// Opening and at once closing a stream is the whole check; a missing or unreadable file
		// comes out as the IOException, not as false.
		try (java.io.InputStream in = Files.newInputStream(Path.of(path))) {
			return true;
		}
	}
}
