/*
 * Starts the application and builds a track that moves a box along a path, then opens Scene
 * settings for that track on the event thread. Setting the time slider must place the box by the
 * path's time, and a translate-X slider event must shift the box by the slider's value. Windows
 * opened during the test are closed at its end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scene settings of the track selected on the timeline (Tools > Scene settings). */
class SceneSettingsTest {

	@TempDir
	Path data;

	@Test
	void theTimeSliderPlacesTheTracksItemAndTheAxisSlidersShiftIt() throws Exception {
		// The open windows are recorded, so closeNew at the end closes only the ones this test
		// opened.
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Category box = new Category("box");
		final Track track = new Track(new Employee("take"));
		final NamedItem path = new NamedItem();
		// The path's vector is (10, 0, 0) over 60,000, so half way puts the box at x = 5.
		path.addSatellite(1, new geometry.Vector3(10, 0, 0), 0, Satellite.toBody(""), new geometry.Point32(), 60_000, "");
		track.setPath(path);
		track.setElement(box);
		track.setTimestamp(1_000_000);
		final Track.SliderSpecs specs = track.getSliderSpecs();
		// the axis sliders' layout places are hidden strings that MigLayout refuses: only the time slider is shown
		for (CheckRowValues axis : new CheckRowValues[] { specs.translateX, specs.translateY, specs.translateZ,
				specs.rotateX, specs.rotateY, specs.rotateZ }) {
			axis.visible = false;
		}
		SwingUtilities.invokeAndWait(() -> {
			frame.getTabs();
			((MouseState) frame.getOutlineView().getMouseState()).selected = track;
			final SceneSettingsFrame settings = new SceneSettingsFrame(frame, frame.getSelectedTrack());
			// The first slider is the time slider, and 30 is the value the assertion takes as half
			// way.
			UserActions.all(settings, JSlider.class).get(0).setValue(30);
			assertEquals(5, box.getTransform().m03, 1e-6, "half way through the path");
			// A slider from −100 to 100 set to 3, used only as the event source whose value the
			// listener reads.
			final JSlider axis = new JSlider(-100, 100, 0);
			axis.setValue(3);
			new SliderListener(settings, 0, specs.translateX).stateChanged(new ChangeEvent(axis));
			// x was 5, and the slider adds 3, so x is 8.
			assertEquals(8, box.getTransform().m03, 1e-6, "the x slider shifts it by 3");
		});
		UserActions.closeNew(before);
	}
}
