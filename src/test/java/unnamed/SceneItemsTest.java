/*
 * Starts the application once for all tests, on a project folder holding an empty launch file, and
 * runs each test against the main frame's 3D view, emptied on the event thread before each test.
 * Tests add panels, boxes, spheres, extrusions and axis frames through the frame, or import
 * models. They check each item's geometry, picking at the view's middle and selection, then drag a
 * handle with dragCorner's press, drag and release sequence. Several tests write an item with
 * StateWriter and read it back. Others open the panorama sphere from the menu and wait for its
 * texture, or run cylinder detection on a noisy pipe and poll until a result appears.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scene items in the main frame's 3D view, behind the licence check: made from their data, picked, edited; a cylinder found in a model's points. */
class SceneItemsTest {

	@TempDir
	static Path data;
	/**
	 * One application for the whole class, started in open and whose frame close disposes; view is
	 * its 3D renderer, used by every test.
	 */
	static AppContext app;
	static Reference3D view;

	@BeforeAll
	static void open() throws Exception {
		// Must be set before the AppContext is created and initialized, so the application reads
		// and writes only under the temporary folder.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		// Writes an empty file under the launch target's file name into the project folder before
		// the run, which must then return SUCCESS.
		Files.writeString(folder.resolve(LaunchTarget.MYP.getFileName()), "");
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of()));
		view = app.getFrame().getRenderer();
	}

	@AfterAll
	static void close() {
		// Disposes the single frame after the last test; JUnit deletes the temporary folder
		// itself.
		app.getFrame().dispose();
	}

	/** On the event thread, where the view draws changed items again: an item taken away meanwhile would be drawn back. */
	@BeforeEach
	void emptyScene() throws Exception {
		// Every element currently in the view is passed to removeElement, so each test starts with
		// an empty scene.
		javax.swing.SwingUtilities.invokeAndWait(() -> view.getElements().forEach(view::removeElement));
	}

	/** The press at the pixel of {@code corner} and the drag from there by ({@code dx}, {@code dy}) pixels. */
	private static boolean dragCorner(Point3f corner, int dx, int dy) {
		// Projects the 3D corner to its pixel in the view; the next lines move that pixel a little
		// toward the view's middle.
		final Point2d2 pixel = view.toScreen(corner);
		final Point2d2 middle = new Point2d2(view.getViewSize().width / 2.0, view.getViewSize().height / 2.0);
		// well inside the item, whatever the window's size, yet within the handle's reach: the press takes whole pixels
		pixel.interpolate(middle, Math.min(1, 4 / pixel.distance(middle)));
		pixel.set(Math.round(pixel.x), Math.round(pixel.y));
		// press returns false when nothing in the view takes the press. The drag is then skipped
		// and false returned, so callers can assert that the point was a handle.
		if (!view.press((int) pixel.x, (int) pixel.y)) {
			return false;
		}
		// Drag and release both carry the same offset from the pressed pixel, so the item ends
		// where the pointer stops.
		view.drag(new PointerEvent(new MouseEvent(view.getCanvas(), MouseEvent.MOUSE_DRAGGED, 0, 0,
				(int) pixel.x + dx, (int) pixel.y + dy, 1, false)));
		view.release(new PointerEvent(new MouseEvent(view.getCanvas(), MouseEvent.MOUSE_RELEASED, 0, 0,
				(int) pixel.x + dx, (int) pixel.y + dy, 1, false)));
		// Called after the release, so the drag is ended before the caller reads the item's new
		// geometry.
		Preferences.getInstance().endDrag();
		return true;
	}

	@Test
	void panelIsBuiltPickedAndItsCornerDragged() throws Exception {
		// A panel 1.2 wide, 0.8 high and 0.02 thick, centred at the view's target, which is the
		// origin.
		final PlanarPanel panel = (PlanarPanel) app.getFrame().addSceneItem(new PlanarPanel(), 1.2, 0.8, 0.02);
		assertEquals(4, panel.getVertices().size(), "laid out as its four corners");
		assertEquals(1.2, panel.getVertices().get(0).distance(panel.getVertices().get(1)), 1e-6);
		assertEquals(0.0, panel.distanceTo(0, 0, 0), 1e-6, "placed at the view's target");
		// The middle pixel, found by integer division of the view's size, lies on the panel
		// because the panel is centred at the target.
		assertSame(panel, view.pickElement(view.getViewSize().width / 2, view.getViewSize().height / 2),
				"picked under the middle of the view");

		final java.util.List<SceneElement> told = new java.util.ArrayList<>();
		// Records each change event's source; after one drag the list must hold the panel exactly
		// once.
		panel.addChangeListener(event -> told.add(event.getSource()));
		final Point3f corner = new Point3f(panel.getVertices().get(2));
		assertTrue(dragCorner(corner, 40, 0), "the corner is a handle");
		assertEquals(java.util.List.of(panel), told, "its listeners are told of the change");
		assertEquals(2, panel.getSelectedIndex());
		// A drag of 40 pixels to the right must move the corner more than 0.1 in x while its y
		// stays within 1e-3.
		assertTrue(panel.getVertices().get(2).x > corner.x + 0.1, "the corner follows the pointer to the right");
		assertEquals(corner.y, panel.getVertices().get(2).y, 1e-3);
		assertTrue(panel.isSelected());

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The panel is written to bytes and read by a new panel from a DataInputStream with two
		// null arguments. readFrom returns true on success.
		panel.writeTo(new StateWriter(bytes));
		final PlanarPanel read = new PlanarPanel();
		assertTrue(read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
		assertEquals(panel.getName(), read.getName());
		assertEquals(panel.getSizeX(), read.getSizeX());
		assertEquals(panel.getFrame().getOrigin(), read.getFrame().getOrigin());
		assertNotEquals(null, read.getFrame(), "read back with its frame");
		// The bounds are compared through their string forms, as a list of minimum then maximum.
		assertEquals(java.util.List.of(panel.getBounds().getMin(), panel.getBounds().getMax()).toString(),
				java.util.List.of(read.getBounds().getMin(), read.getBounds().getMax()).toString(), "picked where its corners are");
	}

	@Test
	void panelStaysARectangleAsACornerIsDraggedAslant() {
		final PlanarPanel panel = (PlanarPanel) app.getFrame().addSceneItem(new PlanarPanel(), 1.2, 0.8, 0.02);
		// Vertex 2 lies opposite vertex 0. Vertex 0 is dragged 30 pixels left and 30 down, since
		// screen y grows downward, and vertex 2 must not move.
		final Point3f opposite = new Point3f(panel.getVertices().get(2));
		assertTrue(dragCorner(new Point3f(panel.getVertices().get(0)), -30, 30), "the corner is a handle");
		final List<Point3f> corners = panel.getVertices();
		assertEquals(opposite.toString(), corners.get(2).toString(), "the opposite corner stays");
		assertTrue(corners.get(0).x < -0.7 && corners.get(0).y < -0.5, "the corner follows the pointer down to the left");
		// Vertex 1 shares vertex 0's y and vertex 3 its x, while vertex 1 keeps the opposite
		// corner's x and vertex 3 its y, so the four corners still form an axis-aligned rectangle.
		assertEquals(corners.get(0).y, corners.get(1).y, 1e-5, "its neighbours follow it");
		assertEquals(corners.get(0).x, corners.get(3).x, 1e-5);
		assertEquals(opposite.x, corners.get(1).x, 1e-5);
		assertEquals(opposite.y, corners.get(3).y, 1e-5);
		// The panel's sizes must follow the new side lengths: the 0 to 1 side gives the width and
		// the 1 to 2 side the height.
		assertEquals(corners.get(0).distance(corners.get(1)), panel.getSizeX(), 1e-5, "drawn as wide as its corners");
		assertEquals(corners.get(1).distance(corners.get(2)), panel.getSizeY(), 1e-5, "and as high");
	}

	@Test
	void itemPressedInTheViewIsTheProgramsSelection() {
		final PlanarPanel panel = (PlanarPanel) app.getFrame().addSceneItem(new PlanarPanel(), 1.2, 0.8, 0.02);
		final SphereItem sphere = (SphereItem) app.getFrame().addSceneItem(new SphereItem(), 0.4, 0.4, 0.4);
		// The sphere, added last and also centred at the target, lies under the middle pixel, so
		// the press there selects it rather than the panel.
		view.press(view.getViewSize().width / 2, view.getViewSize().height / 2);
		assertSame(sphere, AppContext2.getSelectedNode(), "what Tools > Sequence and the other readers get");
		// A point 30% of the way from the panel's corner 0 toward the middle: still on the panel,
		// but outside the sphere's image, whose radius is 0.2.
		final Point2d2 beside = view.toScreen(panel.getVertices().get(0));
		beside.interpolate(new Point2d2(view.getViewSize().width / 2.0, view.getViewSize().height / 2.0), 0.3);
		view.press((int) beside.x, (int) beside.y);
		assertSame(panel, AppContext2.getSelectedNode(), "the panel, pressed beside the sphere");
		assertFalse(sphere.isSelected());
	}

	@Test
	void removeSelectedWithNothingSelectedSaysSo() throws Exception {
		app.getFrame().addSceneItem(new SphereItem(), 0.8, 0.8, 0.8);
		final List<String> told = new ArrayList<>();
		// Runs whenever a JDialog is shown. It records the title and disposes the dialog, so the
		// modal warning cannot block the event thread inside invokeAndWait.
		UserActions.whenShown(javax.swing.JDialog.class, dialog -> {
			told.add(dialog.getTitle());
			dialog.dispose();
		});
		// The menu item is clicked on the event thread, and the test waits for the click to
		// finish.
		javax.swing.SwingUtilities.invokeAndWait(entry("Remove selected")::doClick);
		assertEquals(List.of("Remove selected"), told, "a warning, as Detect cylinder gives");
		// The sphere is still in the view, because the command found nothing selected to remove.
		assertEquals(1, view.getElements().size());
	}

	@Test
	void boxElementIsFittedPickedAndItsCornerDragged() throws Exception {
		// A box 0.6 by 0.4 with depth 0.3, centred at the origin.
		final ShapeElement box = (ShapeElement) app.getFrame().addSceneItem(new ShapeElement(), 0.6, 0.4, 0.3);
		// the shape kinds are hidden strings, so every element is a box
		assertEquals(4, box.getSampledPoints().size(), "fitted to its four corners");
		assertEquals(0.6, box.getEffectiveLengthU(), 1e-6);
		assertEquals(0.4, box.getEffectiveLengthV(), 1e-6);
		assertNotNull(box.getShapeNode(), "its box is drawn");
		// (0.3, 0.2, 0) is half of 0.6 and half of 0.4, a corner of the centred box, so its
		// distance is 0.
		assertEquals(0.0, box.distanceTo(0.3, 0.2, 0), 1e-6, "a corner lies on it");
		// A ray from z 5 pointing toward -z through (0.1, 0.1) must hit the box.
		assertNotNull(box.pick(new Point32(0.1, 0.1, 5), new geometry.Vector3(0, 0, -1)), "the box is hit from the front");

		assertSame(box, view.pickElement(view.getViewSize().width / 2, view.getViewSize().height / 2));
		view.press(view.getViewSize().width / 2, view.getViewSize().height / 2);
		assertTrue(box.isSelected(), "selected by a press on it");
		final Point3f corner = new Point3f(box.getSampledPoints().get(2));
		assertTrue(dragCorner(corner, 40, 0), "the corner is a handle");
		// Dragging a corner 40 pixels to the right must take U from 0.6 to more than 0.7, while V
		// stays 0.4 within 1e-3.
		assertTrue(box.getEffectiveLengthU() > 0.7, "the box grows with its corner");
		assertEquals(0.4, box.getEffectiveLengthV(), 1e-3, "and keeps its height: it stays a rectangle");
	}

	@Test
	void sphereIsPickedAndResizedByItsCorner() throws Exception {
		// Built with a size of 0.8 on each axis, giving a radius of 0.4.
		final SphereItem sphere = (SphereItem) app.getFrame().addSceneItem(new SphereItem(), 0.8, 0.8, 0.8);
		assertTrue(sphere.isValid());
		assertEquals(0.4, sphere.getRadiusValue(false), 1e-6);
		// (1, 0, 0) lies 1 from the centre, so it is 1 - 0.4 = 0.6 from the surface.
		assertEquals(0.6, sphere.distanceTo(1, 0, 0), 1e-6);
		// A ray from z 5 toward -z first meets the sphere at its front, z 0.4.
		assertEquals(0.4, sphere.pick(new Point32(0, 0, 5), new geometry.Vector3(0, 0, -1)).getWorldPoint().z, 1e-6);
		final UnitConverter<?> volume = (UnitConverter<?>) sphere.getProperty(SphereMetric.VOLUME);
		// The volume is 4/3 π r³ with r 0.4: 0.4³ is 0.064, giving about 0.268.
		assertEquals(4 * Math.PI * 0.064 / 3, volume.doubleValue(), 1e-6);

		assertSame(sphere, view.pickElement(view.getViewSize().width / 2, view.getViewSize().height / 2));
		view.press(view.getViewSize().width / 2, view.getViewSize().height / 2);
		// The handle's position is dragged 30 pixels right and 30 down, away from the middle where
		// the sphere is centred.
		assertTrue(dragCorner(sphere.getHandlePosition(2 + 5, false), 30, 30), "a corner is a handle");
		assertTrue(sphere.getRadiusValue(false) > 0.6, "dragged outwards, the sphere grows");
		final double radius = sphere.getRadiusValue(false);
		// The radius was read before setSize, and the volume property must still equal 4/3 π r³
		// for that radius after it.
		sphere.setSize(2, false);
		assertEquals(4 * Math.PI * Math.pow(radius, 3) / 3, ((UnitConverter<?>) sphere.getProperty(SphereMetric.VOLUME)).doubleValue(),
				1e-6, "scaled, its volume in its own units, as its area");
	}

	@Test
	void extrusionIsMeasuredPickedAndEditedByItsProperties() throws Exception {
		// Base 0.6 by 0.4, extruded 0.5 from z 0 to z 0.5.
		final ExtrudedShape prism = (ExtrudedShape) app.getFrame().addSceneItem(new ExtrudedShape(), 0.6, 0.4, 0.5);
		assertEquals(4, prism.getVertexCount(), "its base, a rectangle");
		assertEquals(0.5, prism.getHeight(true), 1e-6, "extruded by its depth");
		assertEquals(0.6 * 0.4 * 0.5, prism.getVolume(), 1e-6);
		// The two rectangular faces give 2 × 0.24 = 0.48, and the sides give a perimeter of 2 ×
		// (0.6 + 0.4) = 2 times a height of 0.5, which is 1.0. The total is 1.48.
		assertEquals(2 * 0.24 + 0.5 * 2 * (0.6 + 0.4), prism.getArea(), 1e-6);
		assertEquals(0.5, prism.pick(new Point32(0.1, 0.1, 5), new geometry.Vector3(0, 0, -1)).getWorldPoint().z, 1e-6,
				"hit on its top face, toward the camera");
		final geometry.Matrix42 upright = prism.getLocalToWorld();
		final geometry.Matrix42 upsideDown = new geometry.Matrix42();
		// A turn by π about x maps (x, y, z) to (x, -y, -z). The ray is sent at y -0.1 to cross
		// the same footprint, and the base at z 0 now faces it.
		upsideDown.rotX((float) Math.PI);
		prism.setTransform(upsideDown);
		assertEquals(0, prism.pick(new Point32(0.1, -0.1, 5), new geometry.Vector3(0, 0, -1)).getWorldPoint().z, 1e-6,
				"turned over, its base is the face toward the camera");
		prism.setTransform(upright);
		// (0, 0, 0.25) is halfway up inside. (0, 0, 0.7) is 0.2 above the top at 0.5.
		assertTrue(prism.isInside(0, 0, 0.25));
		assertEquals(0.2, prism.distanceTo(0, 0, 0.7), 1e-6);
		assertSame(prism, view.pickElement(view.getViewSize().width / 2, view.getViewSize().height / 2));

		// its thickness and its top corners, as its property sheet sets them
		assertTrue(prism.setProperty(ExtrudedProperty.HEIGHT, new UnitConverter<>(Unit.METRE, 0.8), true));
		assertEquals(0.6 * 0.4 * 0.8, prism.getVolume(), 1e-6);
		assertFalse(prism.setProperty(ExtrudedProperty.VOLUME, new UnitConverter<>(VolumeUnit.METRE3, 1.0), true));
		final java.util.List<Point3f> moved = prism.getSideVertices(prism.getVertexCount() + 1, false);
		// Moving top corners 1 and 2 by 0.3 in x widens the base from 0.6 to 0.9, so the volume
		// becomes 0.9 × 0.4 × 0.8 = 0.288.
		moved.get(1).x += 0.3f;
		moved.get(2).x += 0.3f;
		assertTrue(prism.setProperty(ExtrudedProperty.TOP_VERTEX_TABLE, new IndexedList<>(moved, -1), true));
		assertEquals(0.9 * 0.4 * 0.8, prism.getVolume(), 1e-5, "its base follows its top");
		assertEquals(0.8, prism.getHeight(true), 1e-6);

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Written and read back like the panel; the height and volume must survive the round trip.
		prism.writeTo(new StateWriter(bytes));
		final ExtrudedShape read = new ExtrudedShape();
		assertTrue(read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
		assertEquals(prism.getHeight(true), read.getHeight(true), 1e-6, "read back with its height");
		assertEquals(prism.getVolume(), read.getVolume(), 1e-6, "and its base");
	}

	@Test
	void modelFileIsImportedAsPointsAtTheTarget() throws Exception {
		// The comment line is not a vertex; the four v lines span 10 to 11 in x, 20 to 21 in y and
		// 30 to 31 in z.
		final Path obj = Files.writeString(data.resolve("cube.obj"),
				"# a unit cube's corners\nv 10 20 30\nv 11 20 30\nv 10 21 30\nv 11 21 31\nf 1 2 3\n");
		final java.util.List<SceneElement> shown = app.getFrame().importModel(obj.toFile());
		assertEquals(1, shown.size(), "one model item");
		final SceneElement model = shown.get(0);
		assertEquals(java.util.List.of(model), view.getElements());
		assertEquals(4, model.getVertices().size(), "the file's vertices");
		// Vertex 3, (11, 21, 31), lands at (0.5, 0, 0.5), and vertex 0 at y -1. The import
		// subtracts (10.5, 21, 30.5), centring x and z and putting the highest y at 0.
		assertEquals(new Point3f(0.5f, 0, 0.5f).toString(),
				new Point3f(model.getVertices().get(3)).toString(), "the top centre of its box at the view's target");
		assertEquals(-1, model.getVertices().get(0).y, 1e-6);
		// Vertices 0 and 1 differ by 1 in x only, so a distance of 1.0 shows no scaling.
		assertEquals(1.0, model.getVertices().get(0).distance(model.getVertices().get(1)), 1e-6, "kept in metres");
		// The first child of the model's branch in the view is its point node.
		final PointNode points = (PointNode) view.getBranch(model).getChild(0);
		assertEquals(4, points.getCount(), "drawn as a cloud's points");
		assertEquals(-1f, (float) points.getState().getMin().y, 1e-6f);
		// The cloud's lowest y is -1. A point at y 2 is accepted, and after it a point at y 1 is
		// not.
		assertTrue(points.updatePoint(new geometry.Point3(0, 2, 0)));
		assertFalse(points.updatePoint(new geometry.Point3(0, 1, 0)), "only a higher point is taken");
		// The size is set through the application and read from the shared point attributes, then
		// set back to 1 for the tests that follow.
		Application.getInstance().setPointSize(5f);
		assertEquals(5f, PointNode.getPointAttributes().getPointSize(), "at the size the settings give");
		Application.getInstance().setPointSize(1f);

		// A .txt file, even one holding a v line, gives an empty list.
		assertTrue(app.getFrame().importModel(Files.writeString(data.resolve("notes.txt"), "v 1 2 3").toFile()).isEmpty(),
				"a file of no model format is not read");
	}

	@Test
	void panoramaSphereIsLaidOutOfPatchesTexturedByItsImage() throws Exception {
		// A 64 by 32 black image saved as PNG, for the file chooser to pick.
		final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
		final Path panorama = data.resolve("panorama.png");
		javax.imageio.ImageIO.write(image, "png", panorama.toFile());
		// Answers the file dialog that the menu entry opens by selecting the PNG and approving it.
		UserActions.whenShown(javax.swing.JDialog.class, dialog -> {
			final javax.swing.JFileChooser chooser = UserActions.all(dialog, javax.swing.JFileChooser.class).get(0);
			chooser.setSelectedFile(panorama.toFile());
			chooser.approveSelection();
		});
		// earlier tests' items may still be drawn again (their nodes replaced) in the background: the sphere is the new node
		final java.util.List<org.jogamp.java3d.Node> before = children(view.getSceneRoot());
		javax.swing.SwingUtilities.invokeAndWait(entry("Panorama sphere")::doClick);
		// The new group is the one that was not there before and that has 8 × 4 = 32 children, one
		// per patch.
		final org.jogamp.java3d.Group sphere = (org.jogamp.java3d.Group) children(view.getSceneRoot())
				.stream().filter(node -> !before.contains(node) && node instanceof org.jogamp.java3d.Group group && group.numChildren() == 8 * 4)
				.findFirst().orElseThrow(() -> new AssertionError("the sphere, added to the 3D view with its patches, rows by columns"));
		// Patch group 5's first child is a Shape3D; coordinate 0 of its geometry is one of its
		// corners.
		final org.jogamp.java3d.Shape3D patch = (org.jogamp.java3d.Shape3D) ((org.jogamp.java3d.Group) sphere.getChild(5)).getChild(0);
		final org.jogamp.vecmath.Point3f corner = new org.jogamp.vecmath.Point3f();
		((org.jogamp.java3d.GeometryArray) patch.getGeometry()).getCoordinate(0, corner);
		assertEquals(1, new Point3f(corner).distance(new Point3f()), 1e-5, "on the unit sphere");
		// The texture may be set later, so the test polls every 50 ms for up to 10 seconds before
		// asserting.
		final long end = System.currentTimeMillis() + 10_000;
		while (patch.getAppearance().getTexture() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertNotNull(patch.getAppearance().getTexture(), "textured by the image, once loaded");
		// The sphere's group is removed from the scene root directly.
		view.getSceneRoot().removeChild(sphere);
	}

	private static java.util.List<org.jogamp.java3d.Node> children(org.jogamp.java3d.Group group) {
		while (true) {
			try {
				// Reads every child by index; if the count changed mid-read and getChild throws,
				// the whole read starts over.
				return java.util.stream.IntStream.range(0, group.numChildren()).mapToObj(group::getChild).toList();
			} catch (IndexOutOfBoundsException removedMeanwhile) {
				// a background redraw took a child away while it was read: read again
			}
		}
	}

	private static javax.swing.JMenuItem entry(String label) {
		// Each top menu's first sub-element is its popup, whose items are searched for the label;
		// AssertionError if none matches.
		for (javax.swing.MenuElement menu : app.getFrame().getJMenuBar().getSubElements()) {
			for (javax.swing.MenuElement item : menu.getSubElements()[0].getSubElements()) {
				if (item instanceof javax.swing.JMenuItem entry && label.equals(entry.getText())) {
					return entry;
				}
			}
		}
		throw new AssertionError(label);
	}

	@Test
	void axisFrameIsDraggedAndReadBack() throws Exception {
		// An axis frame of size 0.5 by 0.5 by 0, centred at the origin.
		final AxisHandle axes = (AxisHandle) app.getFrame().addSceneItem(new AxisHandle(), 0.5, 0.5, 0);
		assertEquals(new Point3f(0, 0, 0), axes.getCenter());
		// Pressing the middle first selects the frame before its centre is dragged.
		view.press(view.getViewSize().width / 2, view.getViewSize().height / 2);
		assertTrue(dragCorner(axes.getCenter(), 40, 0), "its origin is its handle");
		assertTrue(axes.getCenter().x > 0.3, "the frame follows the pointer");
		assertEquals(0, axes.getCenter().y, 1e-3);

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		axes.writeTo(new StateWriter(bytes));
		// Read back into a new handle built with null and the original's account.
		final AxisHandle read = new AxisHandle(null, axes.getAccount());
		assertTrue(read.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, null));
		assertEquals(axes.getCenter().x, read.getCenter().x, 1e-6, "read back with its frame");
	}

	@Test
	void cylinderIsFoundInAModelsPointsAndTracedToItsEnds() throws Exception {
		// a pipe of radius 5 cm and 1 m long, along z, with 0.5 mm of noise, as a model's points
		final StringBuilder obj = new StringBuilder();
		// A fixed seed, so every run gets the same 20000 points.
		final Random random = new Random(3);
		for (int i = 0; i < 20000; i++) {
			final double angle = random.nextDouble() * 2 * Math.PI;
			// Radius 0.05 plus Gaussian noise with a spread of 0.0005; z is uniform between -0.5
			// and 0.5.
			final double radius = 0.05 + 0.0005 * random.nextGaussian();
			obj.append("v ").append(radius * Math.cos(angle)).append(' ').append(radius * Math.sin(angle)).append(' ')
					.append(random.nextDouble() - 0.5).append('\n');
		}
		final SceneElement model = app.getFrame().importModel(Files.writeString(data.resolve("pipe.obj"), obj).toFile()).get(0);
		// Returns null when no item is selected, and starts a run once the model is selected.
		assertNull(app.getFrame().detectCylinder(), "nothing to search without a selected item");
		model.setSelected(true);
		final DetectContext run = app.getFrame().detectCylinder();
		assertNotNull(run);
		ScoredScanResult found = null;
		// Up to 600 polls of 100 ms, a minute in all. The empty invokeAndWait lets queued
		// event-thread work run first, so a result added there is seen.
		for (int wait = 0; wait < 600 && found == null; wait++) {
			Thread.sleep(100);
			javax.swing.SwingUtilities.invokeAndWait(() -> { });
			found = (ScoredScanResult) view.getElements().stream().filter(e -> e instanceof ScoredScanResult).findFirst().orElse(null);
		}
		assertNotNull(found, "the cylinder found is shown in the view");
		assertEquals(0.05, found.radius(false), 0.002);
		// The two ends are ordered by z, so top is the higher end and bottom the lower.
		final Point32 top = found.end(0, false).z > found.end(1, false).z ? found.end(0, false) : found.end(1, false);
		final Point32 bottom = found.end(0, false).z > found.end(1, false).z ? found.end(1, false) : found.end(0, false);
		final Point32 centre = new Point32(model.getBounds().getCenter());
		// The import centres the model, so the axis's x and y must match the bounds' centre within
		// 2 mm, and the ends the bounds' z extent within 3 cm.
		assertEquals(centre.x, top.x, 0.002, "on the pipe's axis");
		assertEquals(centre.y, bottom.y, 0.002);
		assertEquals(model.getBounds().getMax().z, top.z, 0.03, "traced to the points' ends");
		assertEquals(model.getBounds().getMin().z, bottom.z, 0.03);
		assertTrue(found.getName().startsWith("Cylinder "), "named by the run's label with its diameter");
	}

	@Test
	void runWithoutPointsAtTheSeedEndsFailed() {
		final List<DetectEvent> events = new ArrayList<>();
		final java.util.function.Consumer<DetectEvent> listener = events::add;
		// Collects every DetectEvent during the run; the listener is unsubscribed once execute2
		// returns.
		EventBus.subscribe(listener);
		// Three cells near (5, 5, 5), far from the seed at the origin.
		final List<Cell> farAway = List.of(new Cell(5, 5, 5, 0, 0), new Cell(5, 5.1f, 5, 0, 0), new Cell(5.1f, 5, 5, 0, 0));
		ShapeBuilder.execute2(new DetectContext(farAway, new Point32(0, 0, 0), null, new ShapeOptions()), 0, null);
		EventBus.unsubscribe(listener);
		// The last event collected must report DONE_FAIL, carry no notification, and have a kind
		// of 1.
		final StatusMessage last = events.get(events.size() - 1).getStatus();
		assertEquals(DetectState.DONE_FAIL, last.getState());
		assertNull(last.getNotification(), "no shape");
		assertEquals(1, last.getKind());
	}
}
