/*
 * Stops the frame's scheduler and clears both the first and second buttons, so neither play nor
 * pause shows as selected; the fourth and fifth buttons keep their state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The player's third button: stops, back at the start of the range. */
class ToolbarThirdAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final PlayerFrame frame;

	ToolbarThirdAction(PlayerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.scheduler.stop();
		frame.firstToolButton.setSelected(false);
		frame.secondToolButton.setSelected(false);
	}
}
