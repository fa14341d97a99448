/*
 * Collects exactly one picked point and yields it as the result once picked, null before.
 */
package unnamed;

/** A tool that takes one point picked in the 3D view, the target: its result is that point. */
public class TargetSelectionContext extends PointSelectionContext {

	public TargetSelectionContext() {
		super(1);
	}

	@Override
	public Object getResult() {
		return isComplete() ? pointAt(0) : null;
	}
}
