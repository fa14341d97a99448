/*
 * Holds a project's folders in a mutable list that is filled once at construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A project of scene models: its folders, which list the model nodes loaded into it. */
public class SceneProject {

	private final List<ProjectFolder> folders = new ArrayList<>();

	public SceneProject(ProjectFolder... folders) {
		// List.of throws NullPointerException for any null folder. getFolders returns this same
		// list, so callers can add to it.
		this.folders.addAll(List.of(folders));
	}

	public List<ProjectFolder> getFolders() {
		return folders;
	}
}
