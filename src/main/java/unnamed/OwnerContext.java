package unnamed;

/** What owns a node tree or a loaded resource; they are valid while it is active. */
public interface OwnerContext {

	boolean isActive();
}
