package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the media dialog's player when the dialog is closed. */
public class WindowCloser extends WindowAdapter {

	private final MediaDialog dialog;

	public WindowCloser(MediaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		dialog.stopPlayer();
	}
}
