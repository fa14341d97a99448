/*
 * Shows the workspace's files in a scrolling list. The list is a snapshot that only refresh brings
 * up to date.
 */
package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** The files open in the workspace, as a list. */
public class ProjectView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Workspace workspace;
	private final DefaultListModel<File> files = new DefaultListModel<>();
	private final JList<File> list = new JList<>(files);

	public ProjectView(Workspace workspace) {
		super(new BorderLayout());
		this.workspace = workspace;
		add(new JScrollPane(list));
		// Fills the list once at construction.
		refresh();
	}

	public void refresh() {
		// Clearing first drops files the workspace no longer has; the list's selection is lost
		// too.
		files.clear();
		workspace.getFiles().forEach(files::addElement);
	}

	public int getFileCount() {
		// Counts the snapshot from the last refresh, not the workspace as it is now.
		return files.size();
	}

	/** The file selected in the list, or null. */
	public File getSelectedFile() {
		return list.getSelectedValue();
	}
}
