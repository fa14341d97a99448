/*
 * Names a coordinate system that is tied to one project, and decides when two such systems count
 * as the same.
 */
package unnamed;

/** A coordinate system of a project: the values of positions are given in one of them. */
public class CoordinateSystem extends TrashableItem {

	private final ActiveItem project;

	public CoordinateSystem(String name, ActiveItem project) {
		super(name);
		this.project = project;
	}

	/** The project the system belongs to. */
	public ActiveItem getActiveItem() {
		return project;
	}

	/** True when {@code other} is this system or one of the same name in the same project. */
	public boolean isSame(CoordinateSystem other) {
		// The same object matches first. Otherwise both the names must be equal and the project
		// must be the very same object, compared by reference. A null other never matches.
		return other != null && (other == this || other.getName().equals(getName()) && other.project == project);
	}
}
