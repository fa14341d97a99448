/*
 * Starts the application with the root-directory property pointing at a one-line HTML page and the
 * data directory at a temporary folder, then clicks the "Web page" menu entry. It waits for a
 * showing JFrame whose content pane holds a single JFXPanel, then polls until the WebView has
 * loaded and checks the page title. Finally it calls JsBridge.close and checks that the panel's
 * window is no longer displayable. menuEntry finds a menu item by label, and waitFor retries a
 * probe until it returns something other than null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The web page window: the local page is loaded in its WebView, and the page's close call closes the window. */
class WebPanelTest {

	@Test
	void localPageLoadsAndCloseCallClosesTheWindow(@TempDir Path dir) throws Exception {
		final Path page = Files.writeString(dir.resolve("start.html"), "<html><head><title>Start</title></head><body>Start</body></html>");
		System.setProperty(Environment.ROOT_DIR_PROPERTY, page.toString());
		System.setProperty(Environment.DATA_DIR_PROPERTY, dir.toString());
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(dir.resolve("project")), true), Map.of());
		SwingUtilities.invokeAndWait(() -> menuEntry(MainWindow3.getInstance(), "Web page").doClick());

		final JFXPanel fxPanel = waitFor(() -> Arrays.stream(Frame.getFrames()).filter(Frame::isShowing)
				.filter(f -> f instanceof JFrame frame && frame.getContentPane().getComponentCount() == 1
						&& frame.getContentPane().getComponent(0) instanceof JFXPanel)
				.map(f -> (JFXPanel) ((JFrame) f).getContentPane().getComponent(0)).findFirst().orElse(null));
		final String title = waitFor(() -> {
			// The WebView may only be read on the JavaFX application thread, so the check runs
			// through Platform.runLater and its answer comes back through a future. A null answer
			// means not loaded yet, which makes waitFor try again.
			final CompletableFuture<String> loaded = new CompletableFuture<>();
			Platform.runLater(() -> {
				// The panel has no scene until one is set. After that, the root is taken as a
				// WebPanel whose first child is the WebView.
				final WebView view = fxPanel.getScene() == null ? null
						: (WebView) ((WebPanel) fxPanel.getScene().getRoot()).getChildrenUnmodifiable().get(0);
				loaded.complete(view != null && view.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED
						? view.getEngine().getTitle() : null);
			});
			return loaded.get();
		});
		assertEquals("Start", title);

		// The assertion follows at once, so close is expected to have disposed the window by the
		// time it returns.
		new JsBridge().close();
		assertFalse(SwingUtilities.getWindowAncestor(fxPanel).isDisplayable());
		MainWindow3.getInstance().dispose();
	}

	/** The entry {@code label} of the frame's menu bar. */
	static JMenuItem menuEntry(JFrame frame, String label) {
		final JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (Component entry : bar.getMenu(i).getMenuComponents()) {
				if (entry instanceof JMenuItem item && label.equals(item.getText())) {
					return item;
				}
			}
		}
		// Only the direct entries of each menu are searched: a submenu matches by its own label,
		// but its items are never looked at.
		throw new AssertionError("no menu entry " + label);
	}

	private interface Probe<T> {
		T get() throws Exception;
	}

	private static <T> T waitFor(Probe<T> probe) throws Exception {
		// 200 tries 50 ms apart bound the wait to about ten seconds plus the probes' own time. A
		// probe that throws ends the wait at once.
		for (int i = 0; i < 200; i++) {
			final T value = probe.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not reached in time");
	}
}
