/*
 * Holds the options of a shape detection run as plain public fields that callers set directly
 * before the run; no method here checks them or combines them.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * The options of a shape detection run: trace the shape to its ends, split it into a line of pieces, the axis
 * and ends hinted (with the projects they are given in), the shape added to the reference group and selected, its
 * export flags, and whether the run returns its outcome.
 */
public class ShapeOptions {

	public boolean traceEnds;
	public boolean splitResult;
	public Vector3 axisHint;
	public Account axisHintPlane;
	public Point32 startHint;
	public Point32 endHint;
	public Account startOption;
	public Account endOption;
	/**
	 * Unlike the other flags, which start false, the outcome is returned unless a caller turns it
	 * off.
	 */
	public boolean returnOutcome = true;
	public boolean append;
	public boolean select;
	public boolean smooth;
	public boolean margin;
	public boolean winding;
}
