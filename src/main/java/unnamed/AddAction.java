/*
 * Adds a new AddNotification to the shared PageStore, named after the store's size, then reloads
 * the owning panel so it lists the new page.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The tool panel's add button: a new page joins the session's store and the panel lists it. */
class AddAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final ToolPanel owner;

	AddAction(ToolPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final PageStore session = PageStore.getInstance();
		// With three pages stored the new page is named 4. Names follow the current count, not the
		// names used before.
		session.add(new AddNotification(String.valueOf(session.getStore().size() + 1)));
		owner.reload();
	}
}
