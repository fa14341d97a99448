/*
 * Checks the report dialog's last four buttons. Copy puts the shown text on the system clipboard.
 * The two log buttons are enabled when Log.logDirectory holds a log file and disabled when it is
 * an empty folder. The test points that static field at a temporary folder and restores it in
 * finally, so later tests see the value they started with.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report viewer copies its text and offers the newest log file and its folder. */
class TextViewerDialogTest {

	@Test
	void copiesItsTextAndOffersTheNewestLogOnlyWhenThereIsOne(@TempDir Path logs) throws Exception {
		final File old = Files.writeString(logs.resolve("a.log"), "old").toFile();
		final File newest = Files.writeString(logs.resolve("b.log"), "new").toFile();
		// a.log is made a minute older so that b.log is certainly the newest, even when both
		// writes land in the same clock tick. The next assertion then checks that recentFiles
		// picks it.
		old.setLastModified(newest.lastModified() - 60_000);
		final File before = Log.logDirectory;
		Log.logDirectory = logs.toFile();
		try {
			assertEquals(newest, Log.recentFiles(Log.logDirectory, 1)[0]);
			final List<JButton> buttons = buttons("Converted 3 files");
			SwingUtilities.invokeAndWait(buttons.get(0)::doClick);
			assertEquals("Converted 3 files",
					Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			assertTrue(buttons.get(1).isEnabled() && buttons.get(2).isEnabled());

			// An empty subfolder gives recentFiles nothing to find, so both log buttons must come
			// out disabled.
			Log.logDirectory = Files.createDirectories(logs.resolve("empty")).toFile();
			final List<JButton> none = buttons("");
			assertFalse(none.get(1).isEnabled() || none.get(2).isEnabled());
		} finally {
			Log.logDirectory = before;
		}
	}

	private static List<JButton> buttons(String text) throws Exception {
		final TextViewerDialog[] dialog = new TextViewerDialog[1];
		// The dialog is built on the event thread and disposed at once so no window lingers. Its
		// component tree stays in place after dispose, so the buttons can still be found and
		// clicked.
		SwingUtilities.invokeAndWait(() -> dialog[0] = new TextViewerDialog(null, "Report", "report.txt", text));
		dialog[0].dispose();
		final List<JButton> all = UserActions.all(dialog[0].getContentPane(), JButton.class);
		// Taking the last four relies on these buttons coming after any other button in tree
		// order, which is the order all returns.
		return all.subList(all.size() - 4, all.size()); // copy, open the log, open its folder, close

	}
}
