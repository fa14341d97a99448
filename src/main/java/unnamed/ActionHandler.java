/*
 * Shows the tooltip of whichever component fired the action in an information dialog over the
 * owner, titled with the action's name.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** The help button of a window: shows the help that the button carries as its tooltip. */
public class ActionHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final Component owner;

	public ActionHandler(Component owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		// A source that is not a JComponent, or one with no tooltip, gives an empty message rather
		// than null.
		final String help = source instanceof JComponent component ? component.getToolTipText() : null;
		JOptionPane.showMessageDialog(owner, help == null ? "" : help, String.valueOf(getValue(NAME)),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
