/*
 * The base for actions bound to one component: the command's text is both the action's name and
 * its command key, and the icon is loaded by its id.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractAction;

/** An action of a component: its command, and the icon it shows. */
public abstract class ComponentAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected final Component component;

	protected ComponentAction(Object command, String iconId, Component component) {
		// String.valueOf turns a null command into the text null instead of failing.
		super(String.valueOf(command), IconLoader.load("", iconId, 16));
		putValue(ACTION_COMMAND_KEY, String.valueOf(command));
		this.component = component;
	}
}
