package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
		final Path file = folder.resolve("scene.project");
		final byte[] xml = "<project><scan/></project>".getBytes(StandardCharsets.UTF_8);
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
			out.writeLong(XmlFileStore.HEADER_SIZE);
			out.writeInt(XmlFileStore.PLAIN);
			out.writeLong(xml.length);
			out.writeLong(XmlFileStore.HEADER_SIZE + xml.length);
			out.write(xml);
		}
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
	void sheetLabelsAreFoundWhateverTheirCaseSpacesAndLeadingMarks() {
		final SheetColumnIndex index = new SheetColumnIndex(null, 0, 1, 2, "points");
		index.putLabel(" 'Station  Name ", 4);
		index.putLabel("Height", 5);
		assertEquals(4, index.findLabelIndex("station name"));
		assertEquals(5, index.findLabelIndex("*HEIGHT"));
		assertEquals(-1, index.findLabelIndex("width"));
	}

	@Test
	void editionTableShowsEveryFeatureAndItsCsvHasALineEach() throws Exception {
		new TableExportFrame.AppLauncher().run();
		SwingUtilities.invokeAndWait(() -> {
			final TableExportFrame frame = (TableExportFrame) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof TableExportFrame && w.isShowing()).findFirst().orElseThrow();
			final JXTable table = UserActions.all(frame.getContentPane(), JXTable.class).get(0);
			assertEquals(CheckItem.values().length, table.getRowCount());
			assertEquals(EditionMode.values().length + 2, table.getColumnCount());
			final JCheckBox expert = UserActions.all(frame.getContentPane(), JCheckBox.class).get(2);
			expert.doClick();
			assertEquals(0, table.getColumnModel().getColumn(4).getMaxWidth(), "an unticked edition's column is hidden");
			frame.dispose();
		});
		final Path csv = folder.resolve("editions.csv");
		TableExportFrame.writeCsv(csv.toString(), new ArrayList<>(List.of("EXPERT")));
		final List<String> lines = Files.readAllLines(csv);
		assertEquals(CheckItem.values().length + 1, lines.size());
		assertEquals("ExportFormatExportFormat_STEP", lines.get(1 + CheckItem.ExportFormat_STEP.ordinal()));
		assertThrows(IllegalArgumentException.class,
				() -> TableExportFrame.writeCsv(csv.toString(), new ArrayList<>(List.of("NONE"))));
	}
}
