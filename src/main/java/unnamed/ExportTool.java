/*
 * Builds report lines in memory and writes them to a fixed file name in the account's folder from
 * AppSession. exportFull walks each group under the root's bounds; exportPartial reports only the
 * selected one and writes an empty file when nothing is selected.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Writes a project's report, to a file in its folder: of all its groups, or of the selected one. */
public final class ExportTool {

	private ExportTool() {
	}

	public static Path exportFull(Account account, int precision) {
		final List<String> lines = new ArrayList<>();
		// Each group reports from depth 0, with itself as root and a fresh list of its own.
		for (DocumentNode group : account.getItems().getRoot().getBounds().getChildren()) {
			group.getElement().appendReport(lines, 0, group.getElement(), new ArrayList<>(), null);
		}
		return write(account, "export-full.txt", lines);
	}

	public static Path exportPartial(Account account, int precision) {
		final List<String> lines = new ArrayList<>();
		final BaseConfig selected = account.getItems().getSelected(false);
		if (selected != null) {
			selected.appendReport(lines, 0, selected, new ArrayList<>(), null);
		}
		return write(account, "export-partial.txt", lines);
	}

	private static Path write(Account account, String name, List<String> lines) {
		final Path file = AppSession.getInstance().getFolder(account, true).resolve(name);
		try {
			// Files.write creates the file or truncates an existing one, so each export replaces
			// the previous one.
			Files.write(file, lines);
		} catch (IOException e) {
			// Only the message is logged and the path is still returned, so the result alone does
			// not show whether anything was written.
			Log.logger.error(e.getMessage());
		}
		return file;
	}
}
