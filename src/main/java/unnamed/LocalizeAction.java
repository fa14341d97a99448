/*
 * A Swing action that, when fired, asks the application to locate the currently selected node
 * within the application's selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the selected item in the viewer of the panel that shows the selection. */
public class LocalizeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public LocalizeAction(PropertyItemSource source, String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The application and the selected node are read at each firing, not when the action is
		// made.
		final Application application = Application.getInstance();
		final AddNotification item = AppContext2.getSelectedNode();
		// When no node is selected or the application cannot locate now, nothing happens and
		// nothing is shown.
		if (item != null && application.isLocatable()) {
			application.locate(item, application.getSelection(), null);
		}
	}
}
