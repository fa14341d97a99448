package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The tool panel's delete button: the selected page leaves the session's store and the panel. */
class DeleteAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolPanel owner;

	DeleteAction(ToolPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final AddNotification selected = AppContext2.getSelectedNode();
		if (selected != null) {
			Session2.getInstance().remove(selected);
			owner.reload();
		}
	}
}
