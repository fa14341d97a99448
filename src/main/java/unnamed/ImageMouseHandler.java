/*
 * Listens for clicks on an image panel showing the panorama, maps each click back to image pixels
 * and moves the dialog's marker there. The horizontal pixel sets the dialog's rotation angle, and
 * the dialog then revalidates its inputs.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import geometry.PlanarPoint;

/** Moves the scene builder's marker to the pixel of its source panorama that is clicked, and turns the scene to face it. */
public class ImageMouseHandler extends MouseAdapter {

	private final MainDialog dialog;
	private final BufferedImage image;

	public ImageMouseHandler(MainDialog dialog, BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// Nothing happens without a marker, or when the click came from something other than an
		// ImagePanel.
		if (dialog.marker == null || !(event.getSource() instanceof ImagePanel panel)) {
			return;
		}
		try {
			// The panel draws the image through a transform, and inverting it turns a panel point
			// into an image pixel; for example, with a 2x scale, panel point (200, 100) gives
			// pixel (100, 50).
			final Point2D pixel = panel.getTransform().inverseTransform(event.getPoint(), null);
			dialog.marker.setPosition(new PlanarPoint((float) pixel.getX(), (float) pixel.getY()));
			// The image width spans a full turn; for example, in a 4000 pixel wide image, x = 1000
			// gives pi/2.
			dialog.rotationAngle = 2 * Math.PI * pixel.getX() / image.getWidth();
			panel.repaint();
			dialog.validateInputs();
		} catch (NoninvertibleTransformException e) {
			Log.logger.error(e);
		}
	}
}
