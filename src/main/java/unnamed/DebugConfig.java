/*
 * A mutable holder of one public flag, false until a caller sets it.
 */
package unnamed;

/** Whether the sample table traces its edits. */
public class DebugConfig {
	public boolean debug;
}
