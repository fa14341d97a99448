/*
 * Flips the shared clash view toggle and then has its tool panel reload, so the page list reflects
 * the new setting.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import settings.ViewToggle;

/** The tool panel's clash toggle: switches the showing of clashes and lists the pages again. */
class ClashToggleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolPanel owner;

	ClashToggleAction(ToolPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ViewToggle.CLASHES.setSelected(!ViewToggle.CLASHES.isSelected());
		owner.reload();
	}
}
