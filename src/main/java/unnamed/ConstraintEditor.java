/*
 * Keeps a start radius and a step size. Once begin has run, each step moves the listener's target
 * by whole steps, and dispose stops any further steps.
 */
package unnamed;

import geometry.Point32;

import java.util.Map;

/**
 * Edits a round item's radius under constraints: from where it began, within a tolerance, snapping as the settings
 * say; its listener takes each new radius.
 */
public class ConstraintEditor {

	/** Whether the edits tell the debug console what they do. */
	public static boolean debug;

	private ConstraintListener listener;
	private boolean active;
	private double startRadius;
	private double tolerance;

	/** The step of a radius edit of {@code radius}: a hundredth of it. */
	public static double toleranceFor(double radius) {
		// A radius of 250 gives 2.5; the sign is dropped, so -250 also gives 2.5.
		return Math.abs(radius) / 100;
	}

	public void setListener(ConstraintListener listener) {
		this.listener = listener;
	}

	/** Begins an edit of the radius {@code radius} about {@code center}, in steps of {@code tolerance}. */
	public void begin(Point32 center, double radius, double tolerance, double editTolerance, Account account,
			CoordinateSystem system, SnapSettings snap, Map<ConstraintKey, ConstraintKey> keys, boolean force) {
		this.startRadius = radius;
		// The larger of the two tolerances wins: 1 and 2.5 give steps of 2.5.
		this.tolerance = Math.max(tolerance, editTolerance);
		this.active = true;
	}

	public boolean isActive() {
		return active;
	}

	/** Changes the radius aimed at by {@code steps} steps. */
	public void step(int steps) {
		if (active && listener != null) {
			// Does nothing before begin, after dispose or without a listener. The result never
			// drops below one step: target 5, step 2.5 and -3 steps give -2.5, which is raised to
			// 2.5.
			listener.setTarget(Math.max(tolerance, listener.getTarget() + steps * tolerance));
		}
	}

	/** How far {@code target} is from where the edit began, as a share of a whole turn (one radius). */
	public double fractionOf(double target) {
		// A start of 0 gives 0 instead of dividing by zero; a start of 10 and a target of 15 give
		// 0.5.
		return startRadius == 0 ? 0 : (target - startRadius) / startRadius;
	}

	public void dispose() {
		active = false;
	}
}
