package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The pages of a report: each of its lines names a page file, found in the target folder (with
 * {@code subfolders}, in its sub-folders too); the page's source is named after the file.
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
			try (Stream<Path> files = subfolders ? Files.walk(target) : Files.list(target)) {
				file = files.filter(f -> f.getFileName().toString().equals(name)).findFirst()
						.orElseThrow(() -> new IOException(name));
			}
			final ScanPage page = new ScanPage();
			page.setPath(file);
			pages.add(new PageEntry(page, FileOpener2.toKey(name)));
		}
		return pages;
	}
}
