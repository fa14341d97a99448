/*
 * Starts the application on a project that holds sub/b.txt, opens File > Publish and walks the
 * whole dialog from the test thread. It fills the name, applies, publishes, answers each question,
 * and chooses the output folder. Windows are found by polling Window.getWindows() in shown(), and
 * answer() closes each option dialog by setting the value of its JOptionPane. Clicks that open
 * further windows go through invokeLater, so the test thread keeps polling while the click is
 * still running. At the end it checks the copy under the new name, the compiled folder and the
 * project's stage.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The publish dialog (File > Publish): the project's metadata, its compile, then its copy to a folder. */
class PublishDialogTest {

	@Test
	void compilesTheProjectThenCopiesItToTheFolderChosenUnderItsNewName(@TempDir Path data) throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		// The project root is data/site, and b.txt lies in its sub folder, so the copy should keep
		// the sub/b.txt path.
		final Path project = Files.createDirectories(data.resolve("site/sub"));
		Files.writeString(project.resolve("b.txt"), "beta");
		final Path out = Files.createDirectories(data.resolve("out"));
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(project.getParent(), true), Map.of());
		final JMenuItem entry = UserActions.all(MainWindow3.getInstance().getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class)
				.stream().filter(item -> item.getText().equals("Publish")).findFirst().orElseThrow();
		// invokeLater rather than invokeAndWait, so shown() can go on looking for the dialog while
		// the click runs.
		SwingUtilities.invokeLater(entry::doClick);
		final PublishDialog dialog = shown(PublishDialog.class);
		// The buttons are picked counting from the end: the third from last is apply, and the
		// second from last starts the publish.
		final List<JButton> buttons = UserActions.all(dialog.getContentPane(), JButton.class);
		SwingUtilities.invokeAndWait(() -> {
			UserActions.all(dialog.getContentPane(), JTextField.class).get(0).setText("Survey");
			buttons.get(buttons.size() - 3).doClick(); // apply
		});
		// the compile asks to go on, then whether to copy now; the folder is chosen; the last question is declined
		SwingUtilities.invokeLater(buttons.get(buttons.size() - 2)::doClick);
		// OK is the answer to the compile's question whether to go on.
		answer(JOptionPane.OK_OPTION);
		// Waits until some thread has onPublishSuccess on its stack, then checks that it is the
		// event thread.
		assertTrue(threadRunning("onPublishSuccess").startsWith("AWT-EventQueue"), "the compile's end is shown on the event thread");
		// Yes to copying now, which brings up the folder chooser.
		answer(JOptionPane.YES_OPTION);
		final JFileChooser chooser = UserActions.all(shown(JDialog.class, JFileChooser.class).getContentPane(), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(out.toFile());
			chooser.approveSelection();
		});
		// No to the last question, after the copy to out has been made.
		answer(JOptionPane.NO_OPTION);
		// The copy is placed under the name typed into the first field, inside the chosen folder.
		assertEquals("beta", Files.readString(out.resolve("Survey/sub/b.txt")));
		assertTrue(Files.exists(app.getCompiledDir().resolve("sub/b.txt")));
		assertEquals(d.Stage.PUBLISHED, dialog.getProject().getStage());
		SwingUtilities.invokeAndWait(() -> {
			dialog.dispose();
			app.getFrame().dispose();
		});
	}

	private static void answer(Object value) throws Exception {
		// Setting the pane's value on the event thread closes its dialog just as a click on the
		// matching button would.
		final JOptionPane pane = UserActions.all(shown(JDialog.class, JOptionPane.class).getContentPane(), JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> pane.setValue(value));
	}

	/** The name of the thread that runs {@code method}, once one does. */
	private static String threadRunning(String method) throws InterruptedException {
		// Polls every 50 ms, with no time limit, until a thread running the method is found.
		while (true) {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				if (List.of(thread.getValue()).stream().anyMatch(call -> call.getMethodName().equals(method))) {
					return thread.getKey().getName();
				}
			}
			Thread.sleep(50);
		}
	}

	private static <T extends Window> T shown(Class<T> type) throws InterruptedException {
		return shown(type, null);
	}

	/** The window of {@code type} that shows (holding a {@code content}), once it shows. */
	private static <T extends Window> T shown(Class<T> type, Class<?> content) throws InterruptedException {
		// Polls every 100 ms until a showing window matches; when content is given, the window is
		// cast to JDialog and must hold at least one component of that class.
		while (true) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && (content == null
						|| !UserActions.all(((JDialog) window).getContentPane(), content).isEmpty())) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
	}
}
