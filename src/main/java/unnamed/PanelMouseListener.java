/*
 * When the pointer leaves the component this listener is on, disposes the colour picker dialog,
 * unless ColorPickerDialog.isPointerOver still reports the pointer over the dialog.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Closes the colour picker popup once the pointer has left it. */
class PanelMouseListener extends MouseAdapter {

	private final ColorPickerDialog dialog;

	PanelMouseListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (!ColorPickerDialog.isPointerOver(dialog)) {
			dialog.dispose();
		}
	}
}
