/*
 * An action labelled Debug whose run rebuilds the debug view's text from the workspace, so the tab
 * shows the state at that moment.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Names the {@link DebugView} tab of the file panel; running it shows the view again. */
public class DebugViewAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final DebugView view;

	public DebugViewAction(DebugView view, AppContext3 context) {
		super("Debug");
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.refresh();
	}
}
