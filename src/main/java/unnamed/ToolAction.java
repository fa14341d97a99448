/*
 * Swing action labelled by the given string; firing it casts the stored target to AddNotification
 * and calls show with null.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolAction extends AbstractAction {
	private final CheckFactory target;
	final ActionHost owner;

	ToolAction(ActionHost _owner, String string, CheckFactory target) {
		owner = _owner;
		this.target = target;
		super(string);
	}

	/**
	 * A target that is not also an AddNotification throws ClassCastException here.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		((AddNotification) target).show(null);
	}
}
