/*
 * Starts one application with its data directory in a temporary folder and an in-memory H2
 * database, opens a project, and runs every test against that same main window. The tests add
 * scene items and round-trip them through saveItems and openItems. One test stores an item as a
 * database row. Others import stations from semicolon-separated CSV files, whose rows become
 * ScanItems that are converted and published. Dialogs raised during these steps are answered in
 * advance through UserActions callbacks, which also capture the report texts. The frame and
 * renderer are shared, so each test first empties the scene.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3D view's items saved and opened by their type ids, an item stored as an annotation row, and stations imported
 * from a CSV file, converted and published, behind the licence check.
 */
class ItemStoreTest {

	@TempDir
	static Path data;
	static AppContext app;

	@BeforeAll
	static void open() throws Exception {
		// Both properties are set before the context is made, ahead of anything in it that reads
		// them.
		System.setProperty(Environment.DATA_DIR_PROPERTY, data.toString());
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
		// closes, so a later ConnectionManager can read the row a test wrote.
		System.setProperty(ConnectionManager.URL_PROPERTY, "jdbc:h2:mem:annotations;DB_CLOSE_DELAY=-1");
		app = new AppContext();
		app.initialize();
		final Path folder = Files.createDirectories(data.resolve("project"));
		// An empty file named after LaunchTarget.MYP's file name is put in the project folder
		// before the project is opened.
		Files.writeString(folder.resolve(LaunchTarget.MYP.getFileName()), "");
		// If run does not report SUCCESS, no test has a main window to use.
		assertEquals(ExitStatus.SUCCESS, app.run(AppSession.getInstance(), AppProject.create(folder, true), Map.of()));
	}

	@AfterAll
	static void close() {
		// Only the frame is disposed; the in-memory database lasts until the JVM ends.
		app.getFrame().dispose();
	}

	/** On the event thread, where the view draws changed items again: an item taken away meanwhile would be drawn back. */
	@BeforeEach
	void emptyScene() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> app.getFrame().getRenderer().getElements().forEach(app.getFrame().getRenderer()::removeElement));
	}

	@Test
	void itemsAreSavedAndOpenedByTheirTypeIds() throws Exception {
		final MainWindow3 frame = app.getFrame();
		final SceneElement panel = frame.addSceneItem(new PlanarPanel(), 1.2, 0.8, 0.02);
		frame.addSceneItem(new SphereItem(), 0.8, 0.8, 0.8);
		final Path file = data.resolve("items.bin");
		// saveItems returns how many items it wrote, and here every element in the view is
		// expected to be written.
		assertEquals(frame.getRenderer().getElements().size(), frame.saveItems(file.toFile()));

		final List<SceneElement> read = frame.openItems(file.toFile());
		// Opening adds the read items to the view and doubles its elements, so half the new total
		// is the number read: with 2 saved, the view holds 4 and 2 come back.
		assertEquals(frame.getRenderer().getElements().size() / 2, read.size(), "every item read back");
		// Read items keep their saved order at the end of the list: the panel second to last, the
		// sphere last.
		final PlanarPanel first = assertInstanceOf(PlanarPanel.class, read.get(read.size() - 2), "made by its type id");
		assertEquals(panel.getName(), first.getName());
		assertEquals(panel.getSizeX(), first.getSizeX());
		assertInstanceOf(SphereItem.class, read.get(read.size() - 1));
		assertTrue(frame.getRenderer().getElements().contains(first), "shown in the 3D view");
	}

	@Test
	void editedItemsComeBackAsSavedAndAModelIsNotWritten() throws Exception {
		final MainWindow3 frame = app.getFrame();
		frame.importModel(Files.writeString(data.resolve("model.obj"), "v 0 0 0\nv 1 0 0\nv 0 1 0\n").toFile());
		final SphereItem sphere = (SphereItem) frame.addSceneItem(new SphereItem(), 0.8, 0.8, 0.8);
		sphere.setRadius(0.49, false);
		final PlanarPanel panel = (PlanarPanel) frame.addSceneItem(new PlanarPanel(), 1.2, 0.8, 0.02);
		// Doubles every corner's x coordinate in the panel's own vertex list, so the saved panel
		// differs from a freshly made one.
		panel.getVertices().replaceAll(corner -> new geometry.Point3f(corner.x * 2, corner.y, corner.z));
		final Path file = data.resolve("edited.bin");
		SwingUtilities.invokeAndWait(() -> { }); // the view draws the changed sphere again on the event thread first
		// The view holds the imported model, the sphere and the panel, and 2 is expected because
		// the model is left out.
		assertEquals(2, frame.saveItems(file.toFile()), "all but the model, which cannot be read back");

		final List<SceneElement> read = frame.openItems(file.toFile());
		final SphereItem sphereRead = read.stream().filter(SphereItem.class::isInstance).map(SphereItem.class::cast).findFirst().orElseThrow();
		assertEquals(0.49, sphereRead.getRadiusValue(false), 1e-6, "the sphere with its radius as edited");
		// The vertex lists are compared through their string forms.
		assertEquals(panel.getVertices().toString(), read.stream().filter(PlanarPanel.class::isInstance).findFirst().orElseThrow()
				.getVertices().toString(), "the panel with its corners as edited");
	}

	@Test
	void selectedItemIsStoredAsAnAnnotationRow() throws Exception {
		final MainWindow3 frame = app.getFrame();
		final SceneElement box = frame.addSceneItem(new ShapeElement(), 0.6, 0.4, 0.3);
		assertTrue(frame.storeItem(box));
		// the table and column names are hidden (empty) strings: one column, whose last value is the item's type id
		final ConnectionManager database = new ConnectionManager(null, "annotations", "annotations");
		// SELECT * reads the table's only column, and the first row's value is compared with the
		// item's type id written as a string.
		try (ResultSet rows = database.openConnection("annotations", true).createStatement().executeQuery("SELECT * FROM \"\"")) {
			assertTrue(rows.next());
			assertEquals(String.valueOf(box.getTypeId()), rows.getString(1));
		}
	}

	@Test
	void stationsAreImportedConvertedAndPublished() throws Exception {
		final Path csv = data.resolve("stations.csv");
		// The header names the columns and ';' separates fields. st1.png gets an image below; st2
		// has no file, so the later steps treat the two differently.
		Files.writeString(csv, "FILENAME;LEVEL;PRODUCER_NAME\nst1.png;L1;me\nst2;L2;you\n");
		// A blank 2048 by 1024 PNG is written beside the CSV, so the first station finds its file
		// by the name in its row.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2048, 1024, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				data.resolve("st1.png").toFile());
		final List<ScanItem> stations = app.getFrame().importStations(csv);
		assertEquals(2, stations.size());
		final ScanItem station = stations.get(0);
		assertEquals("L1", station.getValue(Attribute.LEVEL), "its column's value read from its row");
		assertEquals("me", station.getValue(Attribute.PRODUCER_NAME));
		assertEquals("you", stations.get(1).getValue(Attribute.PRODUCER_NAME));
		// The station is found in the project's document by its name without the extension, "st1".
		assertEquals(station, AppContext.getInstance().getProject().getDocumentWriter().findDirection("st1"), "in the project's document");

		assertTrue(station.convert(new ExportOptions(), new StartEvent(ImageSettings.DEFAULT_LISTENER)));
		// Conversion writes into a folder named after the station in the data directory, and only
		// the existence of the first tile file is checked.
		assertTrue(Files.exists(data.resolve("st1").resolve("st1_tile_0_0.jpg")), "its panorama tiled");
		// Publish…: into the folder named after it in the folder chosen; the station without a file is reported
		final String[] report = new String[1];
		// Registered before publishing, so the report dialog that publishing shows is answered
		// with OK and its text is kept.
		UserActions.answer(JOptionPane.OK_OPTION, shown -> report[0] = UserActions.all(shown, JTextArea.class).get(0).getText());
		app.getFrame().publishStations(stations, data.resolve("published"));
		assertEquals(PageState.PUBLISHED, station.getState());
		assertTrue(Files.isRegularFile(data.resolve("published/st1/st1.png")), "its file copied into its folder");
		// The report lists the refused station's name followed by a newline.
		assertEquals("st2\n", report[0], "the station without a file reported");
		assertFalse(Files.exists(data.resolve("published/st2")), "and no folder left for it");
	}

	@Test
	void aRowWhoseColourIsNoColourIsRefusedInTheReport() throws Exception {
		// One row holds a valid hex colour and one holds text that cannot be parsed; the import
		// keeps the first and refuses the second.
		final Path csv = Files.writeString(data.resolve("colours.csv"), "FILENAME;COLOR\nred;#ff0000\nbad;notacolour\n");
		final String[] report = new String[1];
		// Registered before importStations, because the refusal report appears while the import
		// runs.
		UserActions.answer(JOptionPane.OK_OPTION, shown -> report[0] = UserActions.all(shown, JTextArea.class).get(0).getText());
		final List<ScanItem> stations = app.getFrame().importStations(csv);
		assertEquals(List.of("red"), stations.stream().map(ScanItem::getName).toList(), "the good row imported");
		// "#ff0000" is expected to become Color.RED, which equals any opaque Color with RGB 255,
		// 0, 0.
		assertEquals(java.awt.Color.RED, stations.get(0).getColor());
		assertTrue(report[0].contains("bad;notacolour"), "the bad row refused in the report");
	}

	@Test
	void convertReportsAndSkipsAStationWithoutPanoramaAndConvertsTheOthers() throws Exception {
		// Only a FILENAME column: c1.png has an image written below, c2 has none.
		final Path csv = Files.writeString(data.resolve("convert.csv"), "FILENAME\nc1.png\nc2\n");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2048, 1024, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
				data.resolve("c1.png").toFile());
		final String[] report = new String[1];
		// The callbacks follow the dialogs in the order the menu entry shows them: the file
		// chooser, a "Convert" answer on the stations dialog, the conversion report, then the
		// stations dialog again, closed with "Close". Each later callback is registered inside the
		// earlier one, so it waits only once the previous dialog has been answered.
		UserActions.whenShown(JDialog.class, chooser -> {
			UserActions.all(chooser, JFileChooser.class).get(0).setSelectedFile(csv.toFile());
			UserActions.all(chooser, JFileChooser.class).get(0).approveSelection();
			UserActions.answer("Convert", stations -> UserActions.whenShown(JDialog.class, shown -> "Convert".equals(shown.getTitle()), converted -> {
				report[0] = UserActions.all(converted, JTextArea.class).get(0).getText();
				UserActions.all(converted, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
				UserActions.whenShown(JDialog.class, shown -> "Stations".equals(shown.getTitle()),
						again -> UserActions.all(again, JOptionPane.class).get(0).setValue("Close"));
			}));
		});
		// The entry is matched by its English label in the first menu, which is why the label text
		// must match exactly.
		final JMenuItem entry = Arrays.stream(app.getFrame().getJMenuBar().getMenu(0).getMenuComponents()).filter(JMenuItem.class::isInstance)
				.map(JMenuItem.class::cast).filter(item -> item.getText().equals("Import stations (CSV)")).findFirst().orElseThrow();
		final CountDownLatch closed = new CountDownLatch(1);
		// The click is posted with invokeLater, and the latch counts down only after doClick
		// returns, once the dialogs it opened have been answered. The test thread waits at most 30
		// seconds.
		SwingUtilities.invokeLater(() -> {
			entry.doClick();
			closed.countDown();
		});
		assertTrue(closed.await(30, TimeUnit.SECONDS));
		assertEquals("c2", report[0], "the station without a panorama reported");
		assertTrue(Files.exists(data.resolve("c1").resolve("c1_tile_0_0.jpg")), "the other converted");
	}
}
