/*
 * An action labelled "Project" whose only effect is to reload the project view's file list from
 * its workspace.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Names the {@link ProjectView} tab of the file panel; running it shows the view again. */
public class ProjectViewAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ProjectView view;

	public ProjectViewAction(ProjectView view, AppContext3 context) {
		super("Project");
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Rebuilds the list, so files opened since the last refresh appear.
		view.refresh();
	}
}
