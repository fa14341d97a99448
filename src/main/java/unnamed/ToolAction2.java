/*
 * Flips the static MainWindow.alwaysOnTop flag and applies the new value to this owner's frame;
 * the flag is shared by all MainWindow instances, while only this frame is updated.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps MainWindow's frame above the other windows, or lets it go behind them again. */
class ToolAction2 extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MainWindow owner;

	ToolAction2(MainWindow owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainWindow.alwaysOnTop = !MainWindow.alwaysOnTop;
		owner.frame.setAlwaysOnTop(MainWindow.alwaysOnTop);
	}
}
