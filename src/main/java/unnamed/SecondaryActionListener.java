/*
 * Asks the owner's editor to refresh its view, passing true, but only while the editor has a
 * current element. With none, the action does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Draws the element of the editor again and tells the editor's handlers of it. */
class SecondaryActionListener extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	SecondaryActionListener(ToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final SceneElement element = owner.owner.getCurrentNode();
		if (element != null) {
			owner.owner.refreshView(true);
		}
	}
}
