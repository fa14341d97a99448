/*
 * Forwards any action to the owning panel's openFiles, without reading the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The file panel's open button: opens the files chosen in the file dialog. */
class OpenListener implements ActionListener {

	final FileToolBarPanel owner;

	OpenListener(FileToolBarPanel owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.openFiles();
	}
}
