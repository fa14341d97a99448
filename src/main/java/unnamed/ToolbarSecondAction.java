/*
 * Pauses the frame's scheduler, then clears the first button and selects the second, so the play
 * and pause buttons show as an exclusive pair.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The player's second button: pauses. */
class ToolbarSecondAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PlayerFrame frame;

	ToolbarSecondAction(PlayerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.scheduler.pause();
		frame.firstToolButton.setSelected(false);
		frame.secondToolButton.setSelected(true);
	}
}
