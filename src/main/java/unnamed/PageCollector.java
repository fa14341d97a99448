/*
 * collect reads the report line by line, skips blank lines, and searches the target folder for a
 * file with exactly each name. A missing file fails the whole call with an IOException that
 * carries the name. write puts the page's description into key/value pairs and stores them as a
 * properties file, with the name as the header comment.
 */
package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import geometry.Matrix4;

/**
 * The pages of a report: each of its lines names a page file, found in the target folder (with
 * {@code subfolders}, in its sub-folders too); the page's source is named after the file. Also writes a
 * tiled page's descriptor.
 */
public final class PageCollector {

	private PageCollector() {
	}

	public static List<PageEntry> collect(Path report, boolean subfolders, Path target) throws IOException {
		final List<PageEntry> pages = new ArrayList<>();
		for (String line : Files.readAllLines(report)) {
			final String name = line.trim();
			if (name.isEmpty()) {
				continue;
			}
			final Path file;
			// The folder is searched again for every line. walk covers the target and all its
			// sub-folders, list only its direct entries, and try-with-resources closes the
			// directory stream.
			try (Stream<Path> files = subfolders ? Files.walk(target) : Files.list(target)) {
				// Names must match exactly and with the same case. When several files match, the
				// first one found wins, in whatever order the stream gives.
				file = files.filter(f -> f.getFileName().toString().equals(name)).findFirst()
						.orElseThrow(() -> new IOException(name));
			}
			final ScanPage page = new ScanPage();
			page.setPath(file);
			// The key is made from the name in the report line, not from the path that was found.
			pages.add(new PageEntry(page, FileHelpers.toKey(name)));
		}
		return pages;
	}

	/** Writes the descriptor of the page to {@code file} as a properties file; logs when it cannot. */
	public static void write(int pageIndex, Resolution resolutionClass, Path file, String name, Matrix4 matrix, Dimension sourceSize,
			Dimension resolution, int tileCount, int overlap, double offset, int level, boolean tiled, String oldAuthor, String mode,
			int compression, int sampling, int alpha, String subject, String author, int orientation, String description, Date date,
			Object thumbnail, PlatformType platformType, String baseName, ImageFormat format, Object extra) {
		final Map<String, Object> values = new LinkedHashMap<>();
		values.put("page", pageIndex);
		values.put("resolutionClass", resolutionClass);
		values.put("name", name);
		values.put("matrix", MatrixMath.toText(matrix));
		values.put("sourceWidth", sourceSize.width);
		values.put("sourceHeight", sourceSize.height);
		values.put("width", resolution.width);
		values.put("height", resolution.height);
		values.put("tiles", tileCount);
		values.put("overlap", overlap);
		values.put("offset", offset);
		values.put("level", level);
		values.put("tiled", tiled);
		values.put("previousAuthor", oldAuthor);
		values.put("mode", mode);
		values.put("compression", compression);
		values.put("sampling", sampling);
		values.put("alpha", alpha);
		values.put("subject", subject);
		values.put("author", author);
		values.put("orientation", orientation);
		values.put("description", description);
		// A missing date is written as an empty value, and any other date as milliseconds since
		// the epoch.
		values.put("date", date == null ? "" : date.getTime());
		values.put("platform", platformType);
		values.put("baseName", baseName);
		values.put("format", format);
		final Properties properties = new Properties();
		// String.valueOf writes a null value as the text "null".
		values.forEach((key, value) -> properties.setProperty(key, String.valueOf(value)));
		try (Writer out = Files.newBufferedWriter(file)) {
			properties.store(out, name);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
