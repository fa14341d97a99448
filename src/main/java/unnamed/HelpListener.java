/*
 * Opens the web page window whenever the file panel's help button fires, whatever the event's
 * details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The file panel's help button: opens the program's web page. */
class HelpListener implements ActionListener {

	final FileToolBarPanel owner;

	HelpListener(FileToolBarPanel owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		WebPanel.showWindow();
	}
}
