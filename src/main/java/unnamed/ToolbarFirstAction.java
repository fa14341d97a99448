/*
 * Starts playback on the frame's scheduler, then selects the first button and clears the second,
 * so the play and pause buttons show as an exclusive pair.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The player's first button: plays. */
class ToolbarFirstAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PlayerFrame frame;

	ToolbarFirstAction(PlayerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.scheduler.play();
		frame.firstToolButton.setSelected(true);
		frame.secondToolButton.setSelected(false);
	}
}
