/*
 * Each click sets the demolition bench mode to the opposite of its current state, so two clicks
 * leave it as it was.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import bench.BenchMode;

/** The file panel's demolition toggle: switches the demolition mode. */
class DemolitionListener implements ActionListener {

	final FileToolBarPanel owner;

	DemolitionListener(FileToolBarPanel owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BenchMode.DEMOLITION.setEnabled(!BenchMode.DEMOLITION.isEnabled());
	}
}
