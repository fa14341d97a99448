/*
 * Covers the exporters. A pose is not written into a project file that lacks its container. An
 * item is saved as a page zip holding its file. A page whose content cannot be written is not
 * saved. Spreadsheet labels are found loosely. The edition table is shown and written as CSV. A
 * detailed report is written with its measure file. A reference tool gives a comparison verdict,
 * and the file chooser opens in save mode.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Matrix4;

/** Exports: the pose into its project file, the spreadsheet column index and the edition table. */
class ExportsTest {

	@TempDir
	Path folder;

	@Test
	void poseIsNotWrittenIntoAFileWithoutItsPoseContainer() throws Exception {
		// The project file is a header followed by XML. The header holds the header size, the
		// PLAIN format flag, the XML length and the end offset. "<project><scan/></project>" is 26
		// bytes, so the end offset is HEADER_SIZE + 26.
		final Path file = folder.resolve("scene.project");
		final byte[] xml = "<project><scan/></project>".getBytes(StandardCharsets.UTF_8);
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
			out.writeLong(XmlFileStore.HEADER_SIZE);
			out.writeInt(XmlFileStore.PLAIN);
			out.writeLong(xml.length);
			out.writeLong(XmlFileStore.HEADER_SIZE + xml.length);
			out.write(xml);
		}
		// The bytes are kept to prove the refused save leaves the file unchanged and makes no .bak
		// copy.
		final byte[] before = Files.readAllBytes(file);
		final Matrix4 pose = new Matrix4();
		pose.setIdentity();
		pose.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));
		// the container's tag name is a hidden string, which no element of a parsed file has
		assertFalse(new PoseFileWriter(file).savePose(pose));
		assertArrayEquals(before, Files.readAllBytes(file));
		assertFalse(Files.exists(folder.resolve("scene.project.bak")));
	}

	@Test
	void itemIsSavedAsAnExportFolderPackedIntoItsPageFile() throws Exception {
		final BaseConfig site = new BaseConfig(1, "site", null);
		final AddNotification photo = new AddNotification("photo");
		// The photo file lies in the same folder as the page, under the relative path the item
		// names.
		Files.writeString(folder.resolve("photo.jpg"), "jpeg");
		photo.setProperty(PropertyKeys.FILE_PATH, "photo.jpg");
		site.addNode(photo);
		final Path page = folder.resolve("site.zip");
		// A successful save packs the export folder "site" into site.zip and then deletes the
		// folder.
		assertTrue(new PageSaver(site, Environment.getInstance(), page.toFile(), null, null, null, false, null, "me", null,
				"site", null, "host", true, null).run());
		assertFalse(Files.exists(folder.resolve("site")), "the export folder is packed and removed");
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(page.toFile())) {
			// the page, whose extension is a hidden string, its bookmarks and the file that its item names
			assertEquals(List.of("photo.jpg", "site", "site."), zip.stream().map(java.util.zip.ZipEntry::getName).sorted().toList());
			assertEquals("jpeg", new String(zip.getInputStream(zip.getEntry("photo.jpg")).readAllBytes()));
		}
	}

	@Test
	void aPageWhoseContentCannotBeWrittenIsNotSaved() throws Exception {
		final Path page = folder.resolve("page.zip");
		// A directory is placed where the page's content file would go inside the export folder
		// "page". Writing there fails, so run gives false and no zip is left.
		Files.createDirectories(folder.resolve("page").resolve(ReportExporter.FIELD_TYPE_27.resolve("page", false)));
		assertFalse(new PageSaver(new BaseConfig(1, "g", null), "<html/>".getBytes(), null, page.toFile(), null, null, (share, text) -> {
		}, false, null, null, null, null, null, null).run(), "a folder stands where the page goes");
		assertFalse(Files.exists(page));
	}

	@Test
	void sheetLabelsAreFoundWhateverTheirCaseSpacesAndLeadingMarks() {
		// " 'Station  Name " is found by "station name" and "Height" by "*HEIGHT", so case, runs
		// of spaces and the leading quote and star are ignored. An unknown label gives -1.
		final SheetColumnIndex index = new SheetColumnIndex(null, 0, 1, 2, "points");
		index.putLabel(" 'Station  Name ", 4);
		index.putLabel("Height", 5);
		assertEquals(4, index.findLabelIndex("station name"));
		assertEquals(5, index.findLabelIndex("*HEIGHT"));
		assertEquals(-1, index.findLabelIndex("width"));
	}

	@Test
	void editionTableShowsEveryFeatureAndItsCsvHasALineEach() throws Exception {
		// The launcher opens the frame, which is then looked up among the showing windows on the
		// event thread.
		new TableExportFrame.AppLauncher().run();
		SwingUtilities.invokeAndWait(() -> {
			final TableExportFrame frame = (TableExportFrame) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof TableExportFrame && w.isShowing()).findFirst().orElseThrow();
			final JXTable table = UserActions.all(frame.getContentPane(), JXTable.class).get(0);
			assertEquals(CheckItem.values().length, table.getRowCount());
			// One row per CheckItem, and one column per EditionMode plus two more.
			assertEquals(EditionMode.values().length + 2, table.getColumnCount());
			// The third check box is taken as the expert one. Unticking it sets column 4's maximum
			// width to 0; ticking it again restores a width of 70.
			final JCheckBox expert = UserActions.all(frame.getContentPane(), JCheckBox.class).get(2);
			expert.doClick();
			assertEquals(0, table.getColumnModel().getColumn(4).getMaxWidth(), "an unticked edition's column is hidden");
			expert.doClick();
			assertEquals(70, table.getColumnModel().getColumn(4).getWidth(), "ticked again, it shows");
			frame.dispose();
		});
		final Path csv = folder.resolve("editions.csv");
		// The CSV has a header line and then a line per CheckItem, so ExportFormat_STEP's line is
		// at 1 + its ordinal.
		TableExportFrame.writeCsv(csv.toString(), new ArrayList<>(List.of("EXPERT")));
		final List<String> lines = Files.readAllLines(csv);
		assertEquals(CheckItem.values().length + 1, lines.size());
		assertEquals("ExportFormatExportFormat_STEP", lines.get(1 + CheckItem.ExportFormat_STEP.ordinal()));
		// An edition name that does not exist throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> TableExportFrame.writeCsv(csv.toString(), new ArrayList<>(List.of("NONE"))));
	}

	@Test
	void detailedReportListsTheTreeAndWritesTheMeasureFileOfItsLines() throws Exception {
		// A context is made before the report is written.
		new AppContext();
		final BaseConfig site = new BaseConfig(1, "site", null);
		final BaseConfig walls = new BaseConfig(2, "walls", null);
		site.addChild(walls);
		walls.addNode(new CountedScanResult("line", walls, List.of(new geometry.Point3f(0, 0, 0),
				new geometry.Point3f(1, 0, 0), new geometry.Point3f(1, 1, 0)), false, 0.5f, "first"));
		final Path report = folder.resolve("site.txt");
		assertTrue(ReportExporter.writeDetailedReport(report.toFile(), site, null, true));
		final List<String> lines = Files.readAllLines(report);
		assertEquals(List.of("site", "\twalls", "\t\tline"), lines.subList(lines.size() - 3, lines.size()));
		// the measure file: its header, then the line's label and one row for each of its two segments
		assertEquals(7 + 1 + 2, Files.readAllLines(folder.resolve("site")).size());
		// The group path relative to the root is just "walls".
		assertEquals("walls", walls.getPath().relativeTo(site.getPath()));
	}

	@Test
	void comparisonRunsTheReferenceToolAndTakesItsVerdict() throws Exception {
		final Path current = Files.writeString(folder.resolve("current.txt"), "a");
		// The reference tool's exit code is the verdict: 0 means the files match, 1 means they
		// differ, and a missing script gives false.
		final Path same = Files.writeString(folder.resolve("same.sh"), "#!/bin/sh\nexit 0\n");
		final Path differs = Files.writeString(folder.resolve("differs.sh"), "#!/bin/sh\nexit 1\n");
		same.toFile().setExecutable(true);
		differs.toFile().setExecutable(true);
		assertTrue(ReportExporter.compareWithTool(current.toFile(), same));
		assertFalse(ReportExporter.compareWithTool(current.toFile(), differs));
		assertFalse(ReportExporter.compareWithTool(current.toFile(), folder.resolve("missing.sh")));
	}

	@Test
	void fileChooserOpensInTheModeAskedForAndGivesTheChosenFile() throws Exception {
		final java.io.File chosen = folder.resolve("out.csv").toFile();
		final int[] type = new int[1];
		// The handler records the dialog type, sets the chosen file and approves, which closes the
		// chooser.
		UserActions.whenShown(javax.swing.JDialog.class, dialog -> {
			final javax.swing.JFileChooser chooser = UserActions.all(dialog, javax.swing.JFileChooser.class).get(0);
			type[0] = chooser.getDialogType();
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		// SAVE_MODE must open a SAVE_DIALOG, and the file approved in the dialog is the one handed
		// back.
		final FileChooser2 chooser = FileChooser2.createFileChooser(null, FileChooser2.SAVE_MODE, folder.toString(), "",
				"CSV", new String[] { ".csv" });
		chooser.show();
		assertEquals(javax.swing.JFileChooser.SAVE_DIALOG, type[0]);
		assertEquals(chosen, chooser.getFile());
	}
}
