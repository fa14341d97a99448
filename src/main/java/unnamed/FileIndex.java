/*
 * Keeps an ordered list of paths with no duplicates. Single roots and paths can be added, and
 * refresh replaces the whole list with the sorted entries of the current account's folder.
 * getFiles returns the live list, not a copy.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** The files of the running project's folder, listed again on each refresh. */
public class FileIndex {

	private final List<Path> files = new ArrayList<>();

	public FileIndex() {
	}

	/** The index of a point cloud's conversion: its source files, and first its output folder when {@code withOutput}. */
	public FileIndex(Settings2 settings, boolean withOutput) {
		if (withOutput) {
			// Only the base path is added; without withOutput the index starts empty.
			addRoot(settings.basePath);
		}
	}

	/** Adds {@code path} unless it is listed already. */
	public synchronized void addPath(String path) {
		addRoot(Path.of(path));
	}

	public synchronized void addRoot(Path root) {
		// Path equality decides what counts as a duplicate, so "a/b" and "a/./b" are kept as
		// different entries.
		if (!files.contains(root)) {
			files.add(root);
		}
	}

	public synchronized int indexOf(String path) {
		return files.indexOf(Path.of(path));
	}

	public synchronized int count() {
		return files.size();
	}

	public void refresh() {
		// The list is cleared first, so with no account or no folder it stays empty.
		files.clear();
		final Account account = AppContext2.getAccount();
		final Path folder = account == null ? null : account.getLocation();
		if (folder == null || !Files.isDirectory(folder)) {
			return;
		}
		try (Stream<Path> listed = Files.list(folder)) {
			// Only direct entries are listed, files and folders alike, sorted by path.
			listed.sorted().forEach(files::add);
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
		}
	}

	public List<Path> getFiles() {
		return files;
	}
}
