/*
 * Fills the recent-projects store from a hand-written XML file and from entries put in code. It
 * checks that entries sort newest first and that lookup goes by user and, when one is given, by
 * project.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recent-projects store: entries read back from its XML file, newest first, found by user and project. */
class ConfigTest {

	/**
	 * Builds one entry with the user in both attributes and the date formatted by the default
	 * date-time format.
	 */
	private static String entry(String user, String path, Date date) {
		return "<e a=\"" + user + "\" b=\"" + user + "\"><d>dir</d><t>note</t><f>/tmp</f><n>true</n><p>" + path
				+ "</p><w>" + DateFormat.getDateTimeInstance().format(date) + "</w><c>c</c></e>";
	}

	@Test
	void entriesAreReadBackNewestFirstAndFoundByUser(@TempDir Path dir) throws Exception {
		final Path file = dir.resolve("store.xml");
		// ann's entry is dated at the epoch and bob's now, so bob's path sorts first.
		Files.writeString(file, "<r>" + entry("ann", "/p/old", new Date(0)) + entry("bob", "/p/new", new Date())
				+ "</r>");
		final Config config = new Config("main", dir.toString());
		config.loadFile(file.toFile());

		assertEquals(Path.of("/p/new"), config.sortedEntries().get(0).getPath());
		assertEquals(Path.of("/p/old"), config.findEntry("ann", null).getPath());
		// An unknown user gives null.
		assertNull(config.findEntry("carl", null));
	}

	@Test
	void anEntryOfAProjectIsFoundUnderTheUserAndTheProject(@TempDir Path dir) {
		final Config config = new Config("main", dir.toString());
		final AppProject project = new AppProject("site", dir);
		config.putEntry(new BookRecord("ann", project));
		assertEquals("ann", config.findEntry("ann", project).getDisplayName());
		// An entry stored with a null project is still found when a project is asked for.
		config.putEntry(new BookRecord("Bob", null));
		assertEquals("Bob", config.findEntry("Bob", project).getDisplayName(), "a user's entry of no project is found for any project");
	}
}
