/*
 * Starts backward playback on the frame's scheduler, then selects the fourth button and clears the
 * fifth, so the forward and backward buttons show as an exclusive pair.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The player's fourth button: plays backwards. */
class ToolbarFourthAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PlayerFrame frame;

	ToolbarFourthAction(PlayerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.scheduler.playBackward();
		frame.fourthToolButton.setSelected(true);
		frame.fifthToolButton.setSelected(false);
	}
}
