/*
 * Disposes the window it was given whenever its action fires, which releases the window's native
 * resources.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes its window (a message window's OK button). */
class CloseActionListener implements ActionListener {

	private final Window window;

	CloseActionListener(Window window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}
}
