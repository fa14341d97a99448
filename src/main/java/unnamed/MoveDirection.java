/*
 * Each constant stores a unit step along the right, up and forward axes, with exactly one axis
 * nonzero; apply hands that triple to the reference's move.
 */
package unnamed;

/** A step of the camera of a view, along the view's own axes. */
public enum MoveDirection {
	MOVE_RIGHT(1, 0, 0), MOVE_LEFT(-1, 0, 0), MOVE_UP(0, 1, 0), MOVE_DOWN(0, -1, 0), MOVE_FORWARD(0, 0, 1),
	MOVE_BACKWARD(0, 0, -1);

	private final int right;
	private final int up;
	private final int forward;

	MoveDirection(int right, int up, int forward) {
		this.right = right;
		this.up = up;
		this.forward = forward;
	}

	/** Moves the camera of {@code reference} one step this way. */
	public void apply(Reference reference) {
		reference.move(right, up, forward);
	}
}
