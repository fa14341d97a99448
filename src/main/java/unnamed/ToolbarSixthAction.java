/*
 * Seeks the frame's scheduler to the time its getNow returns, and leaves the selection of every
 * button as it was.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The player's sixth button: goes to the clock's present time. */
class ToolbarSixthAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PlayerFrame frame;

	ToolbarSixthAction(PlayerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.scheduler.seek(frame.scheduler.getNow().getTime());
	}
}
