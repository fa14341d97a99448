/*
 * Shows the main frame's popups in real windows and drives them on the event thread. The search
 * box filters names as their text is typed and passes the chosen one on. The progress area keeps
 * its popup in activePopup only while it is visible. A step popup toggled three times from the
 * View menu shows once, and Escape then hides it so that F3 reaches the view again. The frames
 * each test makes are disposed at its end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The popups of the main frame: the search box's list, the progress area's popup and the step popups. */
class PopupsTest {

	@Test
	void theSearchBoxListsTheNamesThatHoldItsTextAndTakesTheChosenOne() throws Exception {
		final List<String> taken = new ArrayList<>();
		final PopupHost[] host = { null };
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			// The supplier gives every name to search; the consumer records each name taken.
			host[0] = new PopupHost(() -> List.of("alpha", "beta", "alphabet"), taken::add);
			frame.add(host[0]);
			frame.pack();
			frame.setVisible(true);
			host[0].showPopup();
			// textField is static on PopupHost, so the text is set through the class.
			PopupHost.textField.setText("alp");
		});
		// A second event-thread task runs only after anything the text change posted to the event
		// queue.
		SwingUtilities.invokeAndWait(() -> {
			// "alp" matches alpha and alphabet but not beta; index 1 then selects alphabet.
			assertEquals(2, host[0].getResults().getModel().getSize(), "alpha and alphabet");
			assertTrue(host[0].actionButton.isEnabled());
			host[0].getResults().setSelectedIndex(1);
			host[0].actionButton.doClick();
		});
		assertEquals(List.of("alphabet"), taken);
		frame.dispose();
	}

	@Test
	void theProgressPopupIsForgottenOnceHidden() throws Exception {
		// One shared instance, whose component is placed in a new frame here.
		final ProgressTarget progress = ProgressTarget.instance();
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(progress.getComponent());
			frame.pack();
			frame.setVisible(true);
			progress.showPopup();
		});
		assertInstanceOf(OwnerPopupMenu.class, progress.activePopup);
		// the close button empties the filter's list, which leaves no filter chosen
		SwingUtilities.invokeAndWait(() -> UserActions.all(progress.activePopup, JButton.class).stream()
				.filter(button -> "\u00d7".equals(button.getText())).findFirst().orElseThrow().doClick());
		// Hiding the popup is what makes its owner clear activePopup.
		SwingUtilities.invokeAndWait(() -> progress.activePopup.setVisible(false));
		assertNull(progress.activePopup, "a hidden popup is forgotten by its owner");
		frame.dispose();
	}

	@Test
	void aStepPopupShowsOnceAndEscapeHidesItGivingTheShortcutsBack(@TempDir Path data) throws Exception {
		// Starts a full application with its own data folder, because the step popup belongs to
		// the main frame and its menu.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		final AppContext app = new AppContext();
		app.initialize();
		app.run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true), Map.of());
		final MainWindow3 frame = app.getFrame();
		final Component view = frame.getRenderer().getCanvas();
		ColorPicker.setValue(""); // as once a colour or an item list dialog has been made
		SwingUtilities.invokeAndWait(() -> {
			// main frames that earlier tests left open would take the keys first
			List.of(Window.getWindows()).stream().filter(w -> w instanceof MainWindow3 && w != frame).forEach(Window::dispose);
			for (int click = 0; click < 3; click++) {
				frame.getJMenuBar().getMenu(1).getItem(3).doClick(); // View > Move steps: shown, hidden, shown
			}
		});
		// Three clicks leave the popup shown, so exactly one visible FloatingPopup is owned by the
		// frame.
		assertEquals(1, List.of(frame.getOwnedWindows()).stream().filter(w -> w instanceof FloatingPopup && w.isShowing()).count());
		SwingUtilities.invokeAndWait(() -> {
			for (int key : new int[] { KeyEvent.VK_ESCAPE, KeyEvent.VK_F3 }) {
				// The keys go straight to the view's canvas: Escape first, and then F3, which
				// should reach the view once the popup is gone.
				view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals(0, List.of(frame.getOwnedWindows()).stream().filter(w -> w instanceof FloatingPopup && w.isShowing()).count());
		// The pitch of 89 is what F3's top view sets.
		assertEquals(89, frame.getRenderer().getPitch(), 1e-9, "F3: the view from the top");
		frame.dispose();
	}
}
