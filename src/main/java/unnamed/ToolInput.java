package unnamed;

/** What the user gives a picking tool of the 3D view. */
public interface ToolInput {
}
