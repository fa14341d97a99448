/*
 * Builds a route of two steps for a box, turns it into a take, and plays that take with the
 * frame's clock. Seeking to the take's end and then to its start must place the box on the last
 * step and then on the first. Windows opened during the test are closed at its end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An item's sequence of steps (the sequence dialog's route): steps added and set, then played as a take. */
class SequenceTest {

	@TempDir
	Path data;

	@Test
	void stepsAreSetAndTheLinkedTakePlaysThem() throws Exception {
		// The open windows are recorded, so only the ones this test opens are closed.
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Category box = new Category("box");
		final Route route = new Route();
		route.setElement(box);
		// The route's host is the box's properties.
		route.setHost(box.getProperties());
		// One step per x, each an identity transform with only its x translation set, so the steps
		// stand at x = 0 and x = 4.
		for (int x : new int[] { 0, 4 }) {
			final Step step = new Step();
			final geometry.Matrix42 place = MatrixMath.identity();
			place.m03 = x;
			step.setValue(place);
			// The value is committed before the step is added to the route.
			step.commit();
			route.addSegment(step);
		}
		// The linked take must be added to the controller's takes.
		final Employee take = route.buildLinked();
		assertTrue(frame.getController().getTakes().contains(take), "the take joins the document");
		final PlaybackClock clock = frame.getEventBus();
		// The take must start with a null return before the clock is sought.
		assertNull(clock.startTakeChecked(take, true, frame.getController().getTakes(),
				frame.getController().getLowerBound(), frame.getController().getUpperBound()));
		clock.seek(take.getEnd().getTime());
		assertEquals(4, box.getTransform().m03, 1e-6, "at the take's end the item stands on the last step");
		// At the take's start the box is back on the first step, x = 0.
		clock.seek(take.getStart().getTime());
		assertEquals(0, box.getTransform().m03, 1e-6);
		UserActions.closeNew(before);
	}
}
