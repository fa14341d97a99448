/*
 * A Swing action that stops nothing itself: when fired it only raises the panel's cancelled flag,
 * and whatever reads that flag does the stopping.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cancels the task that a progress panel shows. */
public class CancelAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ProgressPanel panel;

	public CancelAction(ProgressPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.cancelled = true;
	}
}
