/*
 * Starts forward playback on the frame's scheduler, then selects the fifth button and clears the
 * fourth, so the forward and backward buttons show as an exclusive pair.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The player's fifth button: plays forwards. */
class ToolbarFifthAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PlayerFrame frame;

	ToolbarFifthAction(PlayerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.scheduler.playForward();
		frame.fourthToolButton.setSelected(false);
		frame.fifthToolButton.setSelected(true);
	}
}
