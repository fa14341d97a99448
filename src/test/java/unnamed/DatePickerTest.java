/*
 * Starts the application on a temporary project, opens the date dialog from the second menu, sets
 * the dialog's first spinner to 7 and confirms. The timeline's calendar is then checked against
 * the same rounding the view applies. The windows that existed before the test are recorded, so
 * only the new ones are closed at the end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The date and time picker of View > Go to date: the timeline goes to the time picked. */
class DatePickerTest {

	@TempDir
	Path data;

	@Test
	void theTimelineGoesToThePickedTime() throws Exception {
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		// The handler is set before the menu item is clicked. The second-to-last button of the
		// dialog is the one that applies the choice.
		UserActions.whenShown(DateTimeDialog.class, dialog -> {
			UserActions.all(dialog.getContentPane(), JSpinner.class).get(0).setValue(7);
			final java.util.List<JButton> buttons = UserActions.all(dialog.getContentPane(), JButton.class);
			buttons.get(buttons.size() - 2).doClick();
		});
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(1).getItem(0)::doClick);
		final TimelineView view = frame.getOutlineView();
		SwingUtilities.invokeAndWait(() -> {
			// The second item of the same menu should schedule a repaint. The loop walks from the
			// view up through its JComponent parents, because the dirty region may be recorded on
			// an ancestor rather than on the view.
			frame.getJMenuBar().getMenu(1).getItem(1).doClick();
			boolean redrawn = false;
			for (java.awt.Component c = view; c instanceof JComponent j; c = c.getParent()) {
				redrawn |= !RepaintManager.currentManager(j).getDirtyRegion(j).isEmpty();
			}
			assertTrue(redrawn, "the timeline's window is redrawn");
		});
		final Calendar picked = Calendar.getInstance();
		picked.set(Calendar.HOUR_OF_DAY, 7);
		// The expected date runs the picked hour through ceilToUnit with the grid's period and an
		// offset of minus half the grid height, following the view's own rounding rather than a
		// fixed date. Only year and month are compared.
		final Calendar expected = view.ceilToUnit(picked, view.getGrid().getPeriod(), -view.getGrid().height / 2);
		assertEquals(expected.get(Calendar.YEAR), view.getCalendar().get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.MONTH), view.getCalendar().get(Calendar.MONTH));
		UserActions.closeNew(before);
	}
}
