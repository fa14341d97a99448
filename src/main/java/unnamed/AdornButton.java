/*
 * A menu item built from an Action, so its text, icon, enabled state and click handling come from
 * that action.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.JMenuItem;

/** An entry of a button's drop-down list: runs its action and shows the button's icon. */
public class AdornButton extends JMenuItem {

	private static final long serialVersionUID = 1L;

	public AdornButton(Action action) {
		super(action);
	}
}
