/*
 * Drives the Take menu of a running main frame on takes built in the tests. The first test builds
 * a two-step route for a box, turns it into a take and adds a region spanning it. Then, on the
 * event thread, it renames the selected track, double-clicks a region row and plays the take,
 * checking the name, the region's members, the current take and the box's position at the end. The
 * second test makes a node from a take, deletes it after a yes answer, and checks that Edit then
 * only shows a message. Each test records the windows open at its start and closes the new ones at
 * its end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The take of a sequence (Take menu): renamed in its dialog, sorted into a region, then played. */
class TakeActionsTest {

	@TempDir
	Path data;

	@Test
	void theSelectedTakeIsEditedSortedAndPlayed() throws Exception {
		// The windows open before the app starts are recorded, so closeNew closes only the ones
		// this test opened.
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Category box = new Category("box");
		final Route route = new Route();
		route.setElement(box);
		route.setHost(box.getProperties());
		// Two steps, with the translation m03 set to 0 and then 4; the last assertion expects the
		// box at 4 at the take's end.
		for (int x : new int[] { 0, 4 }) {
			final Step step = new Step();
			final geometry.Matrix42 place = MatrixMath.identity();
			place.m03 = x;
			step.setValue(place);
			step.commit();
			route.addSegment(step);
		}
		final Employee take = route.buildLinked();
		final Volume phases = new Volume("phases");
		// The region runs from the take's start to its end.
		final Region2 morning = new Region2("morning", take.getStart(), take.getEnd());
		phases.getRegions().add(morning);
		frame.getController().getVolumes().add(phases);
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(1).getItem(0)::doClick);
		final TimelineView view = frame.getOutlineView();
		SwingUtilities.invokeAndWait(() -> {
			((MouseState) view.getMouseState()).selected = (RootItem) take.getItems().get(0);
			choose(frame, "Edit");
			final PageEditDialog edit = showing(PageEditDialog.class);
			edit.name.setText("first");
			// The view is marked clean first, so a dirty region after OK can come only from the
			// rename.
			RepaintManager.currentManager(view).markCompletelyClean(view);
			edit.getRootPane().getDefaultButton().doClick();
			assertTrue(frame.getController().getEntries().stream().anyMatch(row -> row.getName().equals("first")),
					"its row on the timeline shows the new name");
			assertFalse(RepaintManager.currentManager(view).getDirtyRegion(view).isEmpty(), "the timeline is redrawn");
			choose(frame, "Regions");
			final TreeDialog regions = showing(TreeDialog.class);
			// The test expects row 1 of the tree table to be the morning region; every mouse
			// listener is sent a click with count 2 at that row's centre.
			final java.awt.Rectangle row = regions.getTreeTable().getCellRect(1, 0, true);
			for (java.awt.event.MouseListener listener : regions.getTreeTable().getMouseListeners()) {
				listener.mouseClicked(new MouseEvent(regions.getTreeTable(), MouseEvent.MOUSE_CLICKED, 0, 0,
						row.x + row.width / 2, row.y + row.height / 2, 2, false));
			}
			choose(frame, "Play");
		});
		assertEquals("first", take.getName());
		assertTrue(morning.getMembers().contains(take), "the double-clicked region holds the take");
		assertSame(take, frame.getEventBus().getCurrentTake(), "the take plays");
		// Seeking to the take's end time is what moves the box onto the last step.
		frame.getEventBus().seek(take.getEnd().getTime());
		assertEquals(4, box.getTransform().m03, 1e-6, "at the take's end the item stands on the last step");
		UserActions.closeNew(before);
	}

	@Test
	void theTakeMenuActsOnTheNodeWhoseRowIsClicked() throws Exception {
		final java.util.List<java.awt.Window> before = java.util.List.of(java.awt.Window.getWindows());
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		new AppContext().run(AppSession.getInstance(), AppProject.create(Files.createDirectories(data.resolve("p")), true),
				Map.of());
		final MainWindow3 frame = MainWindow3.getInstance();
		final Employee take = new Employee("take");
		take.setDetails(new Track(take));
		frame.getController().addEmployee(take);
		SwingUtilities.invokeAndWait(frame.getJMenuBar().getMenu(1).getItem(0)::doClick);
		final MouseState state = (MouseState) frame.getOutlineView().getMouseState();
		state.selected = (RootItem) take.getItems().get(0);
		SwingUtilities.invokeAndWait(() -> choose(frame, "Make a node"));
		// After "Make a node" the controller holds two takes; the first item of the second is the
		// node's track that Delete acts on.
		state.selected = (RootItem) frame.getController().getTakes().get(1).getItems().get(0);
		// The yes answer is set up before Delete is chosen; the check after it expects only the
		// node to be gone.
		UserActions.answer(javax.swing.JOptionPane.YES_OPTION, _ -> {
		});
		final TimelineView view = frame.getOutlineView();
		SwingUtilities.invokeAndWait(() -> {
			RepaintManager.currentManager(view).markCompletelyClean(view);
			choose(frame, "Delete");
			assertFalse(RepaintManager.currentManager(view).getDirtyRegion(view).isEmpty(), "the deleted row is drawn away");
		});
		assertEquals(java.util.List.of(take), frame.getController().getTakes(), "the node is deleted, its take stays");
		final Object[] said = new Object[1];
		// The OK answer also captures the message of the first option pane found in the window,
		// which Edit is expected to show because the selected node no longer exists.
		UserActions.answer(javax.swing.JOptionPane.OK_OPTION,
				w -> said[0] = UserActions.all(w, javax.swing.JOptionPane.class).get(0).getMessage());
		SwingUtilities.invokeAndWait(() -> choose(frame, "Edit"));
		assertEquals("Select a track of a take on the timeline first", said[0], "the deleted node is not edited");
		UserActions.closeNew(before);
	}

	/**
	 * Clicks every item of the fifth menu whose text equals label; a label not found does nothing,
	 * so an absent entry shows only in the assertions that follow.
	 */
	private static void choose(MainWindow3 frame, String label) {
		final JMenu menu = frame.getJMenuBar().getMenu(4);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getText().equals(label)) {
				menu.getItem(i).doClick();
			}
		}
	}

	/**
	 * Returns the first showing window of the type, and throws NoSuchElementException if none is
	 * showing.
	 */
	private static <T extends java.awt.Window> T showing(Class<T> type) {
		return java.util.Arrays.stream(java.awt.Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing())
				.map(type::cast).findFirst().orElseThrow();
	}
}
