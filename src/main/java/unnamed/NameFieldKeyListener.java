/*
 * Key listener that passes every key release in the name field to the dialog's onInputChanged, so
 * the check follows each keystroke.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the project chooser's name again as it is typed. */
public class NameFieldKeyListener extends KeyAdapter {

	private final ProjectChooserDialog dialog;

	public NameFieldKeyListener(ProjectChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		dialog.onInputChanged();
	}
}
