/*
 * Help action that shows the link editor frame's description text in a message dialog placed over
 * that frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The link editor's help: shows its description. */
class ItemAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ItemPickerFrame frame;

	ItemAction(ItemPickerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(frame, frame.buildDescription());
	}
}
