/*
 * Reloads the owning tool panel when clicked, unless the context reports that it is busy.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** The tool panel's refresh button: lists the pages again. */
class ClickAction implements ActionListener {

	final ToolPanel owner;
	private final AppContext3 context;

	ClickAction(ToolPanel owner, AppContext3 context, String key, JButton button) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A null context never blocks the reload; a busy one drops the click instead of queueing
		// it.
		if (context == null || !context.isBusy()) {
			owner.reload();
		}
	}
}
