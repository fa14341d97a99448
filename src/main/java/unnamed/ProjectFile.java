/*
 * write opens the file as UTF-8 and writes the user's name on the first line, then each result's
 * path on its own line. An IOException is logged and not rethrown, so the caller cannot see the
 * failure.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The project file that lists the project's imported files: the user's name, then one path a line. */
public final class ProjectFile {

	private ProjectFile() {
	}

	public static void write(List<ImportResult> results, File file, String userName) {
		// This PrintWriter constructor creates or truncates the file; later write errors stay
		// inside the PrintWriter and are not thrown.
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
			out.println(userName);
			for (ImportResult result : results) {
				out.println(result.getPath());
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
