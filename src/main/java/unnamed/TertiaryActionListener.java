/*
 * A named Swing action that, each time it fires, asks the toolbar's owner for its current element
 * and turns the owner's viewer onto it in look-at mode.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Turns the editor's viewer to its element. */
class TertiaryActionListener extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	TertiaryActionListener(ToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final SceneElement element = owner.owner.getCurrentNode();
		// With no current element, the action does nothing.
		if (element != null) {
			owner.owner.getViewer().focusOn(element, null, true, CameraPerspective.LOOKAT);
		}
	}
}
