/*
 * Each constructor picks the action for one dialog type, and windowClosing runs it: stopPlayer for
 * a MediaDialog, confirmClose for a SettingsDialog2.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the media dialog's player when the dialog is closed; asks the preferences dialog whether to keep its changes. */
public class WindowCloser extends WindowAdapter {

	private final Runnable closing;

	public WindowCloser(MediaDialog dialog) {
		closing = dialog::stopPlayer;
	}

	public WindowCloser(SettingsDialog2 dialog) {
		closing = dialog::confirmClose;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		closing.run();
	}
}
