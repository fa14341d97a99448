/*
 * Opens the screenshot dialog on the main window's renderer. It does nothing without a window or
 * renderer, and logs an AWTException from the dialog.
 */
package unnamed;

/** A capture of the main frame's 3D view into the screenshot annotator. */
public final class Screenshot {

	private Screenshot() {
	}

	public static void take() {
		final MainWindow3 frame = MainWindow3.getInstance();
		if (frame == null || frame.getRenderer() == null) {
			return;
		}
		try {
			new ScreenshotDialog(frame, frame.getRenderer(), AppContext.getInstance()).setVisible(true);
		} catch (java.awt.AWTException e) {
			Log.logger.error(e);
		}
	}
}
