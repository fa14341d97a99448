/*
 * Window adapter bound to one SelectionDialog; it does its only work when the window is asked to
 * close.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the selection dialog's window answers its option pane with CLOSED_OPTION. */
class WindowCloseListener2 extends WindowAdapter {

	private final SelectionDialog dialog;

	WindowCloseListener2(SelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// setValue fires the pane's value property change, so whatever listens to the pane sees
		// the close as an answer.
		dialog.getOptionPane().setValue(JOptionPane.CLOSED_OPTION);
	}
}
