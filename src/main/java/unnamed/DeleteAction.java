/*
 * One action with two modes chosen by its constructor. Built with a tool panel, it removes the
 * globally selected page from the page store and reloads the panel. Built with the element window,
 * it detaches that window's selected element from its owner, clears the detail panel and announces
 * a structure change on the element.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The tool panel's delete button: the selected page leaves the session's store and the panel. In the element window
 * (MainWindow2) the element being edited leaves its group, and the window's tabs read theirs again.
 */
class DeleteAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolPanel owner;
	private final MainWindow2 window;

	DeleteAction(ToolPanel owner, String name) {
		super(name);
		this.owner = owner;
		this.window = null;
	}

	DeleteAction(MainWindow2 window, String name) {
		super(name);
		this.owner = null;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The window mode returns here, so the panel path never runs with its null owner.
		if (window != null) {
			final SceneElement element = window.getSelectedNode();
			// An element with no owner is left where it is and nothing is cleared.
			if (element != null && element.getOwner() != null) {
				element.getOwner().removeNode(element);
				window.detailPanel.clear();
				element.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
			}
			return;
		}
		final AddNotification selected = AppContext2.getSelectedNode();
		if (selected != null) {
			PageStore.getInstance().remove(selected);
			owner.reload();
		}
	}
}
