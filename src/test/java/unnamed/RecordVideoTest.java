/*
 * Opens the video recording dialog from the main window's Tools menu, first presses record with no
 * encoder command set, then sets the command to a small shell script and presses record again.
 * After a short wait it presses finish. The script copies whatever it reads on standard input into
 * the file named by its last argument. A non-empty file in the data folder whose name starts with
 * the project folder's name "p" therefore shows that frames reached the encoder and were written.
 * Windows the test opened are closed at the end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tools > Record video: the main view's frames go to the encoder that the setting names, which writes the file. */
class RecordVideoTest {

	@TempDir
	Path data;

	@Test
	void recordingFeedsTheEncoderUntilItIsFinished() throws Exception {
		// The windows open before the application starts; UserActions.closeNew gets this list at
		// the end, so only the windows the test opened are closed.
		final List<java.awt.Window> before = List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		// The empty loop leaves the last argument in $last, and cat writes standard input into
		// that path. The next line grants execute permission, because a newly written file lacks
		// it and could not run as a command.
		final Path encoder = Files.writeString(data.resolve("encoder"), "#!/bin/sh\nfor last; do :; done\ncat > \"$last\"\n");
		Files.setPosixFilePermissions(encoder, PosixFilePermissions.fromString("rwx------"));
		// Cleared so that the first press on record finds no encoder command and does not start.
		System.clearProperty(Recorder.COMMAND);
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final JMenu tools = MainWindow3.getInstance().getJMenuBar().getMenu(2);
		final RecordDialog[] dialog = new RecordDialog[1];
		// Both presses run in one invokeAndWait on the event thread, so the dialog is found and
		// recording has started before the test thread goes on.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < tools.getItemCount(); i++) {
				if ("Record video".equals(tools.getItem(i).getText())) {
					tools.getItem(i).doClick();
				}
			}
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				if (window instanceof RecordDialog shown && shown.isShowing()) {
					dialog[0] = shown;
				}
			}
			buttons(dialog[0]).get(0).doClick(); // no encoder set: it does not start
			System.setProperty(Recorder.COMMAND, encoder.toString());
			// With the property now naming the script, the same first button starts the recording.
			buttons(dialog[0]).get(0).doClick();
		});
		// Gives the recording time to send some frames to the encoder before the third button,
		// finish, is pressed.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> buttons(dialog[0]).get(2).doClick());
		try (var written = Files.list(data)) {
			assertTrue(written.anyMatch(file -> file.getFileName().toString().startsWith("p") && file.toFile().isFile() && file.toFile().length() > 0),
					"the encoder wrote the frames to the file");
		}
		UserActions.closeNew(before);
	}

	/** The record, pause and finish buttons. */
	private static List<AbstractButton> buttons(RecordDialog dialog) {
		// The dialog's buttons are told apart by their 64-pixel preferred width, in content-pane
		// order: index 0 is record and index 2 is finish.
		return UserActions.all(dialog.getContentPane(), AbstractButton.class).stream()
				.filter(button -> button.getPreferredSize().width == 64).toList();
	}
}
