/*
 * A single action with no arguments that a panel can run on demand.
 */
package unnamed;

/** A command that a panel runs. */
public interface Command {

	void execute();
}
