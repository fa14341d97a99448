/*
 * Ties the media dialog's debug dump to resize events; with the DEBUG flag off, a resize does
 * nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Prints the state of the media dialog's video components when the video panel is resized, in debug builds. */
public class ResizeListener2 extends ComponentAdapter {

	private final MediaDialog dialog;

	public ResizeListener2(MediaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		if (MediaDialog.DEBUG) {
			dialog.printDebugInfo();
		}
	}
}
