/*
 * When the selection dialog is shown, asks its option pane to select its initial value, which
 * moves the keyboard focus there.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Gives the selection dialog's default button the focus when the dialog is shown. */
class ComponentResizeListener extends ComponentAdapter {

	private final SelectionDialog dialog;

	ComponentResizeListener(SelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dialog.getOptionPane().selectInitialValue();
	}
}
