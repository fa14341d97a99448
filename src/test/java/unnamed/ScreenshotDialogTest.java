/*
 * Drives the screenshot dialog on the Swing event thread the way a user would. Tools are selected,
 * clicks go straight to the canvas's mouse handler, and the save button is found by walking the
 * content pane. The first test reads the written image back and checks single pixels. The second
 * answers the file chooser when it appears and checks the signature of the saved file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screenshot annotator: shapes drawn with its tools by clicks on the image, a text typed, the result saved. */
class ScreenshotDialogTest {

	@TempDir
	Path folder;

	@Test
	void shapesDrawnOnTheScreenshotAreSaved() throws Exception {
		// A new TYPE_INT_RGB image starts all black, so any 0xff000000 pixel in the saved file is
		// screenshot showing through.
		final BufferedImage view = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		final ScreenshotDialog dialog = new ScreenshotDialog(null, view, null, 1);
		final Path file = folder.resolve("shot.png");
		SwingUtilities.invokeAndWait(() -> {
			// The dialog is never shown, so the canvas is given the image's size before any click
			// lands on it.
			dialog.canvas.setSize(200, 100);
			dialog.selectTool(AnnotationShape.RECTANGLES);
			// The two clicks give the rectangle its corners (20,20) and (80,60). The checks below
			// probe its top edge at (50,20) and its inside at (50,40).
			click(dialog, 20, 20);
			click(dialog, 80, 60);
			dialog.selectTool(AnnotationShape.ARROWS);
			// A single click gives the arrow only one point.
			click(dialog, 120, 20);
			dialog.selectTool(AnnotationShape.TEXTS);
			click(dialog, 150, 70);
			// The key goes to the dialog's handler directly and must reach the text tool that is
			// still active.
			dialog.handleKey(new KeyEvent(dialog, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'A'));
			assertEquals("A", ((TextTool) dialog.activeTool).getText());
			// Gives the dialog the file to write before the save button is clicked.
			dialog.showProgress("", file, null);
			saveButton(dialog).doClick();
		});
		// Read only after invokeAndWait has returned from the click.
		final BufferedImage saved = ImageIO.read(file.toFile());
		assertEquals(0xffff0000, saved.getRGB(50, 20), "the rectangle's edge in the first colour");
		assertEquals(0xff000000, saved.getRGB(50, 40), "inside it the screenshot");
		assertEquals(0xff000000, saved.getRGB(121, 21), "the arrow has one point only: not drawn");
		assertEquals(0xffffffff, saved.getRGB(151, 71), "the text's box in the second colour");
	}

	@Test
	void aNameThatAnOfferedFilterAcceptsIsKeptAndWrittenInItsFormat() throws Exception {
		final ScreenshotDialog dialog = new ScreenshotDialog(null, new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), null, 1);
		final Path file = folder.resolve("shot1.png");
		// Registered before the click, because the chooser appears during it and must be answered
		// from this handler.
		UserActions.whenShown(javax.swing.JDialog.class, chooserDialog -> {
			final javax.swing.JFileChooser chooser = UserActions.all(chooserDialog, javax.swing.JFileChooser.class).get(0);
			chooser.setSelectedFile(file.toFile()); // while the first filter, JPG, is chosen
			chooser.approveSelection();
		});
		DebugFlags.setDebug(false); // as the scene builder's toggle leaves it: no shape drawn is no error then either
		// Debug is restored in finally, so a failing save does not leave it off for later tests.
		try {
			SwingUtilities.invokeAndWait(() -> saveButton(dialog).doClick());
		} finally {
			DebugFlags.setDebug(true);
		}
		// Bytes 1 to 3 of a PNG file spell PNG, so the file was written as PNG although the JPG
		// filter was chosen.
		assertEquals("PNG", new String(java.nio.file.Files.readAllBytes(file), 1, 3, java.nio.charset.StandardCharsets.US_ASCII));
	}

	/**
	 * Takes the first button in the content pane that is neither inside a colour picker nor a
	 * Basic look-and-feel arrow button; the tests rely on that button being save.
	 */
	private static JButton saveButton(ScreenshotDialog dialog) {
		return UserActions.all(dialog.getContentPane(), JButton.class).stream().filter(b -> !(b.getParent() instanceof ColorPicker) && !(b instanceof javax.swing.plaf.basic.BasicArrowButton))
				.findFirst().orElseThrow();
	}

	/**
	 * Sends one MOUSE_CLICKED event, with no press or release, straight to the canvas listener at
	 * the given canvas coordinates.
	 */
	private static void click(ScreenshotDialog dialog, int x, int y) {
		((EditorCanvas) dialog.canvas).mouseClicked(new MouseEvent(dialog.canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}
}
