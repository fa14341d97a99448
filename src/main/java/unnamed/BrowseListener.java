/*
 * Button listener that ignores the event's details and asks its owning file panel to open a file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The file panel's browse button: opens the one file chosen. */
class BrowseListener implements ActionListener {

	final FileToolBarPanel owner;

	BrowseListener(FileToolBarPanel owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.openFile();
	}
}
