package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point32;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Cylinder detection (Scene > Detect cylinder) in the points of a model in the main frame's 3D view, behind the licence check. */
class ShapeDetectionTest {

	@TempDir
	static Path data;
	static AppContext app;

	@BeforeAll
	static void open() throws Exception {
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		Files.writeString(folder.resolve(LaunchTarget.MYP.getFileName()), "");
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of()));
	}

	@AfterAll
	static void close() {
		app.getFrame().dispose();
	}

	@Test
	void cylinderIsFoundInAModelsPointsAndTracedToItsEnds() throws Exception {
		// a pipe of radius 4 cm and 60 cm long, along y, as a model's points
		final StringBuilder obj = new StringBuilder();
		final Random random = new Random(3);
		for (int i = 0; i < 6000; i++) {
			final double angle = random.nextDouble() * 2 * Math.PI;
			obj.append("v ").append(0.04 * Math.cos(angle)).append(' ').append(random.nextDouble() * 0.6).append(' ')
					.append(0.04 * Math.sin(angle)).append('\n');
		}
		final Reference3D view = app.getFrame().getRenderer();
		final SceneElement model = app.getFrame().importModel(Files.writeString(data.resolve("pipe.obj"), obj).toFile()).get(0);
		assertNull(app.getFrame().detectCylinder(), "nothing to search without a selected item");
		model.setSelected(true);
		final DetectContext run = app.getFrame().detectCylinder();
		assertNotNull(run);
		ScoredScanResult found = null;
		for (int wait = 0; wait < 600 && found == null; wait++) {
			Thread.sleep(100);
			javax.swing.SwingUtilities.invokeAndWait(() -> { });
			found = (ScoredScanResult) view.getElements().stream().filter(e -> e instanceof ScoredScanResult).findFirst().orElse(null);
		}
		assertNotNull(found, "the cylinder found is shown in the view");
		assertEquals(0.04, found.radius(false), 0.002);
		final Point32 top = found.end(0, false).y > found.end(1, false).y ? found.end(0, false) : found.end(1, false);
		final Point32 bottom = found.end(0, false).y > found.end(1, false).y ? found.end(1, false) : found.end(0, false);
		final Point32 centre = new Point32(model.getBounds().getCenter());
		assertEquals(centre.x, top.x, 0.002, "on the pipe's axis");
		assertEquals(centre.z, bottom.z, 0.002);
		assertEquals(0.6, top.y - bottom.y, 0.05, "traced to both ends");
		assertTrue(found.getName().startsWith("Cylinder "), "named by the run's label with its diameter");
	}

	@Test
	void runWithoutPointsAtTheSeedEndsFailed() {
		final List<DetectEvent> events = new ArrayList<>();
		final java.util.function.Consumer<DetectEvent> listener = events::add;
		EventBus.subscribe(listener);
		final List<Cell> farAway = List.of(new Cell(5, 5, 5, 0, 0), new Cell(5, 5.1f, 5, 0, 0), new Cell(5.1f, 5, 5, 0, 0));
		ShapeBuilder.execute2(new DetectContext(farAway, new Point32(0, 0, 0), null, new ShapeOptions()), 0, null);
		EventBus.unsubscribe(listener);
		final StatusMessage last = events.get(events.size() - 1).getStatus();
		assertEquals(DetectState.DONE_FAIL, last.getState());
		assertNull(last.getNotification(), "no shape");
		assertEquals(1, last.getKind());
	}
}
