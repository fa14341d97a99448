/*
 * A checked exception that carries the project; its message is project.getName(true) through
 * String.valueOf, so a null name gives "null".
 */
package unnamed;

/** A project could not be opened: its licence check refused it. */
public class ProjectException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * transient, so the project is not serialised and a deserialised exception returns null from
	 * getProject.
	 */
	private final transient AppProject project;

	public ProjectException(AppProject project) {
		super(String.valueOf(project.getName(true)));
		this.project = project;
	}

	public AppProject getProject() {
		return project;
	}
}
