/*
 * A Swing action with the given label that calls reload on every tab in AppConstants.sceneTabs, in
 * that collection's order.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads the elements of MainWindow2's scene tabs again. */
class ReloadAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;

	ReloadAction(MainWindow2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AppConstants.sceneTabs.forEach(SceneTab::reload);
	}
}
