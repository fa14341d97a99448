/*
 * Starts the application on a temporary folder and opens the player through the third item of the
 * main frame's second menu. It plays a take whose track moves a box along a path with one
 * satellite placed 10 units along x. After about 600 ms of play, the box's x must lie strictly
 * between 0 and 10. After a pause it must stay where it is for 300 ms. Windows opened during the
 * test are closed at the end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The player of the main frame (View > Playback): a take's item moves at each tick while it plays. */
class PlaybackTest {

	@TempDir
	Path data;

	@Test
	void playMovesTheTakesItemAndPauseStopsIt() throws Exception {
		// The windows open before the test are recorded and handed to closeNew at the end.
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(1).getItem(2)::doClick);
		final PlaybackClock clock = frame.getEventBus();
		assertTrue(clock.isFrameVisible());

		final Category box = new Category("box");
		final Employee take = new Employee("take");
		final Track track = new Track(take);
		final NamedItem path = new NamedItem();
		// The satellite sits at (10, 0, 0), which is why x is expected to lie between 0 and 10
		// below.
		path.addSatellite(1, new geometry.Vector3(10, 0, 0), 0, Satellite.toBody(""), new geometry.Point32(), 10_000, "");
		track.setPath(path);
		track.setElement(box);
		final Calendar from = Calendar.getInstance();
		track.setTimestamp(from.getTimeInMillis());
		take.setDetails(track);
		// The end is cloned because Calendar is mutable.
		final Calendar to = (Calendar) track.getEnd().clone();
		// The test expects null back for an accepted start.
		assertNull(clock.startTakeChecked(take, true, List.of(take), from, to));

		final PlayerFrame player = clock.getFrame();
		SwingUtilities.invokeAndWait(player.firstToolButton::doClick);
		// The timing rests on real sleeps: 600 ms should move the box only part of the way, and a
		// slow machine can change the outcome.
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(player.secondToolButton::doClick);
		// m03 is the x translation of the box's transform.
		final double x = box.getTransform().m03;
		assertTrue(x > 0 && x < 10, "the item is on its way: " + x);
		Thread.sleep(300);
		assertEquals(x, box.getTransform().m03, "paused, it stays");
		UserActions.closeNew(before);
	}
}
