/*
 * Sets up the application and opens a project once, then checks three start windows. The splash is
 * what createSession returns as a progress listener, and startSession hides it once the main frame
 * shows. The About dialog is opened from the Help menu and takes the keys only while it shows. The
 * bug report's send returns false. The tests share the static app, so the About test starts a
 * session itself if the splash test has not opened the frame. The after-all hook disposes every
 * splash, About dialog and main frame still open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The windows of the start, behind the licence check: the splash while the main frame opens, About and the bug report. */
class StartWindowsTest {

	@TempDir
	static Path data;
	static AppContext app;
	static AppProject project;

	@BeforeAll
	static void prepare() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		// The menu lookups below compare against English labels, so the language is set before the
		// app is created.
		Environment.setLanguage("en");
		app = new AppContext();
		app.initialize();
		project = AppProject.create(Files.createDirectories(data.resolve("project")), true);
		AppSession.getInstance().openProject(project);
	}

	@AfterAll
	static void close() {
		Arrays.stream(Window.getWindows()).filter(w -> w instanceof StartupSplash || w instanceof AboutDialog || w instanceof MainWindow3)
				.forEach(Window::dispose);
	}

	@Test
	void theSplashShowsTheProgressUntilTheMainFrameIsOpen() throws Exception {
		// on the event thread, as AppContext.run makes it: Swing's layouts are not safe beside it
		final ProgressListener[] made = new ProgressListener[1];
		SwingUtilities.invokeAndWait(() -> made[0] = app.createSession(AppSession.getInstance(), "", project));
		final ProgressListener listener = made[0];
		final StartupSplash splash = assertInstanceOf(StartupSplash.class, listener);
		assertTrue(splash.isVisible());
		listener.setProgress(0.25);
		final JProgressBar bar = findBar(splash);
		// A progress of 0.25 must put the bar a quarter of the way through its range, in integer
		// division: for 0 to 100 that is 25.
		assertEquals(bar.getMinimum() + (bar.getMaximum() - bar.getMinimum()) / 4, bar.getValue());
		SwingUtilities.invokeAndWait(() -> app.startSession(new StartEvent(listener)));
		assertTrue(app.getFrame().isShowing());
		assertFalse(splash.isVisible(), "the splash goes once the main frame is open");
		// Once the session has started, the bar is expected at its maximum.
		assertEquals(bar.getMaximum(), bar.getValue());
	}

	@Test
	void aboutOpensFromTheHelpMenuAndTakesTheKeysWhileShown() throws Exception {
		if (app.getFrame() == null) {
			// A listener that ignores its messages is enough when the splash test has not already
			// opened the frame.
			SwingUtilities.invokeAndWait(() -> app.startSession(new StartEvent(message -> { })));
		}
		SwingUtilities.invokeLater(() -> entry("Help", "About").doClick());
		AboutDialog about = null;
		// The click was queued with invokeLater, so this thread waits at most 50 rounds of 100 ms,
		// about five seconds, for a showing About dialog.
		for (int i = 0; i < 50 && about == null; i++) {
			Thread.sleep(100);
			about = Arrays.stream(Window.getWindows()).filter(w -> w instanceof AboutDialog && w.isShowing())
					.map(AboutDialog.class::cast).findFirst().orElse(null);
		}
		assertTrue(about != null, "Help > About shows the About dialog");
		// The event's source is the dialog itself; handleKey returns whether a shown dialog took
		// it.
		final KeyEvent key = new KeyEvent(about, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
		assertTrue(app.handleKey(key), "the shown dialog takes the keys");
		final AboutDialog shown = about;
		SwingUtilities.invokeAndWait(shown::dispose);
		assertFalse(app.handleKey(key), "a closed dialog takes none");
	}

	@Test
	void theBugReportStopsAtItsHiddenEncodingName() {
		assertFalse(new BugReporter(AppSession.getInstance()).sendReport(),
				"the report's text is built, but the name of the encoding of its address is a hidden string");
	}

	/**
	 * Searches only menus whose text equals menu; null items (JMenu returns null for separators)
	 * are skipped. An AssertionError naming the path is thrown when nothing matches.
	 */
	private static JMenuItem entry(String menu, String label) {
		final javax.swing.JMenuBar bar = app.getFrame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			final JMenu candidate = bar.getMenu(i);
			for (int j = 0; candidate.getText().equals(menu) && j < candidate.getItemCount(); j++) {
				if (candidate.getItem(j) != null && candidate.getItem(j).getText().equals(label)) {
					return candidate.getItem(j);
				}
			}
		}
		throw new AssertionError(menu + " > " + label);
	}

	/**
	 * Depth-first search that returns the first JProgressBar, or null; a subtree that holds one is
	 * searched twice, once to test and once to return.
	 */
	private static JProgressBar findBar(java.awt.Container container) {
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof JProgressBar bar) {
				return bar;
			}
			if (child instanceof java.awt.Container inner && findBar(inner) != null) {
				return findBar(inner);
			}
		}
		return null;
	}
}
