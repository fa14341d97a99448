/*
 * A Swing action that takes the owner's current node, invalidates it, sends it a RECALCULATE_SHAPE
 * change, then has the owner update the node; with no current node, nothing happens.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Recalculates the element of the editor and shows it again. */
class PrimaryActionListener extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolBarPanel owner;

	PrimaryActionListener(ToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final SceneElement element = owner.owner.getCurrentNode();
		if (element != null) {
			// The order is fixed: invalidate, then notify with false, then updateNode(true, true).
			element.invalidate();
			element.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
			owner.owner.updateNode(true, true);
		}
	}
}
