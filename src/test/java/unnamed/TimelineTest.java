/*
 * Drives the main frame's timeline view with synthetic mouse and key events. It starts the
 * application on a temporary data folder and project, then adds an Employee whose Track starts
 * thirty days ahead and lasts sixty. It opens the view through the first entry of the second menu
 * and checks three things: a click selects the track, a drag moves it while keeping its length,
 * and a wheel turn with Ctrl held switches the grid to the weekly period. Windows opened during
 * the test are closed by comparing against the list taken first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The timeline of the main frame, opened from View > Timeline behind the licence check. */
class TimelineTest {

	@TempDir
	Path data;

	@Test
	void clickSelectsDragMovesAndCtrlWheelZooms() throws Exception {
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Employee take = new Employee("take");
		final Track track = new Track(take);
		// 86_400_000 ms is one day, so the track starts 30 days from now and ends 60 days after
		// that.
		final long start = System.currentTimeMillis() + 30L * 86_400_000;
		track.getStart().setTimeInMillis(start);
		track.getEnd().setTimeInMillis(start + 60L * 86_400_000);
		take.setDetails(track);
		frame.getController().addEmployee(take);
		final JMenuItem entry = frame.getJMenuBar().getMenu(1).getItem(0);
		assertEquals("Timeline", entry.getText());
		SwingUtilities.invokeAndWait(entry::doClick);
		final TimelineView view = frame.getOutlineView();
		// All events are dispatched, and their effects checked, on the event thread, where the
		// view handles them.
		SwingUtilities.invokeAndWait(() -> {
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false, 0));
			// x is the track's start in pixels: the left margin plus timeToX over the width left
			// after the margin, plus 5 to land inside the bar. y is 10 pixels below the track's
			// top.
			final int x = TimelineView.leftMargin + 5 + TimelineView.timeToX(track.getStart(), view.getCalendar(),
					view.getGrid().period, view.getWidth() - TimelineView.leftMargin);
			final int y = track.getY() + 10;
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			assertSame(track, ((MouseState) view.getMouseState()).selected);
			// A press followed by a drag 50 pixels to the right has to shift the selected track in
			// time.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, x + 50, y, 1, false,
					MouseEvent.BUTTON1));
			assertNotEquals(start, track.getStart().getTimeInMillis(), "the dragged item moves in time");
			assertEquals(60L * 86_400_000, track.getDuration(), "moved, it keeps its length");
			// handleKey is called directly with Ctrl down, so the wheel event that follows is
			// taken as a zoom.
			view.handleKey(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL,
					KeyEvent.CHAR_UNDEFINED));
			view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, x, y, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			assertEquals(DateUtil.WEEKLY, view.getGrid().getPeriod(), "the wheel zooms to the next finer period");
		});
		UserActions.closeNew(before);
	}
}
