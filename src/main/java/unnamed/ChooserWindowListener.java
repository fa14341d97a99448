/*
 * Calls the dialog's exportSettings when its window's close button is used, before the window
 * goes.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the preset chooser's window keeps its settings, as its close key does. */
public class ChooserWindowListener extends WindowAdapter {

	private final PathChooserDialog dialog;

	public ChooserWindowListener(PathChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		dialog.exportSettings();
	}
}
