/*
 * Sets up logging and a config entry in a temporary data directory, then generates a report. The
 * report must land at the entry's folder path as a regular file, and the log file must now hold
 * the session id. The entry is created before the report, since the report's path is compared with
 * it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The diagnostics report: the log copied beside the user's project entry, then the session's facts logged. */
class DiagnosticReportTest {

	@Test
	void reportCopiesTheLogToTheEntryAndLogsTheSession(@TempDir Path dir) throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, dir.toString());
		// init returns the log file's path, which is read at the end to look for the session id.
		final Path log = Log.init(dir, "diag", Level.INFO);
		final AppSession session = AppSession.getInstance();
		final AppProject project = new AppProject("site", dir);
		final Config config = new Config("main", dir.toString());
		final BookRecord entry = config.getOrCreateEntry(session, project);

		final Path report = DiagnosticReport.generateReport(config, session, project, Level.INFO);

		assertEquals(entry.getFolder(), report);
		assertTrue(Files.isRegularFile(report));
		assertTrue(Files.readString(log).contains(session.getSessionId()));
	}
}
