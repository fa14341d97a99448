/*
 * An action labelled Menu whose only effect is to rebuild the menu list view from the main frame's
 * current menus.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Names the {@link MenuModel} tab of the file panel; running it shows the view again. */
public class MenuModelAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final MenuModel view;

	public MenuModelAction(MenuModel view, AppContext3 context) {
		super("Menu");
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.refresh();
	}
}
