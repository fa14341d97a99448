/*
 * A transform tool that edits an item's "position" and "direction" properties. setMode picks
 * translate or rotate, setVector applies one step, and the static apply sends the matrix-change
 * notice and an optional redraw. A static lock, shared by all instances, turns setVector into a
 * no-op. Only items that are AddNotification nodes are changed or notified.
 */
package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;

import geometry.Vector3;

/**
 * The transform tool of the views: it moves an item along an axis of its frame, or turns it about that axis. An item
 * stands at its property "position" and faces its property "direction" (both vectors).
 */
public class ViewToggler {

	/**
	 * Static, so apply(true) locks every tool at once.
	 */
	private static boolean locked;

	private final LocalFrame frame = new LocalFrame();
	/**
	 * DEFAULT until setMode runs; in that mode setVector changes nothing.
	 */
	private PopupHandler mode = PopupHandler.DEFAULT;

	/** The frame whose axes the tool moves along. */
	public LocalFrame getFrame() {
		return frame;
	}

	/** The tool works in {@code mode} on {@code item}, with the preferences {@code settings}. */
	public void setMode(SceneItem item, PopupHandler mode, Preferences settings) {
		this.mode = mode;
	}

	/**
	 * Moves {@code item} by {@code amount} along {@code axis} in the mode TRANSLATE, or turns its direction by
	 * {@code amount} radians about {@code axis} in the mode ROTATE; a locked tool changes nothing.
	 */
	public void setVector(SceneItem item, Vector3 axis, double amount, SceneSnapshot snapshot) {
		if (locked || !(item instanceof AddNotification node)) {
			return;
		}
		if (mode == PopupHandler.TRANSLATE) {
			// The stored vector is copied before it changes, so the old property object is not
			// modified in place. A missing or non-vector position starts from the origin.
			final Vector3 position = node.getProperty("position") instanceof Vector3 p ? new Vector3(p) : new Vector3();
			// scaleAdd gives amount·axis + position: amount 2 along (1,0,0) from (0,0,5) gives
			// (2,0,5).
			position.scaleAdd(amount, axis, position);
			node.setProperty("position", position);
		} else if (mode == PopupHandler.ROTATE) {
			// A missing or non-vector direction defaults to +Z.
			final Vector3 direction = node.getProperty("direction") instanceof Vector3 d ? new Vector3(d) : new Vector3(0, 0, 1);
			final Matrix3d turn = new Matrix3d();
			// Turns by amount radians about the axis: turning (0,0,1) by π/2 about (0,1,0) gives
			// (1,0,0).
			turn.set(new AxisAngle4d(axis, amount));
			turn.transform(direction);
			node.setProperty("direction", direction);
		}
	}

	/** The item has been moved in {@code scene}: its views hear of it, and with {@code repaint} they are redrawn. */
	public static void apply(SceneItem item, Object scene, boolean repaint) {
		if (item instanceof AddNotification node) {
			node.notifyChange(ChangeType.MATRIX_MODIFIED, false);
		}
		// The redraw runs only when repaint is set and an Application instance exists.
		if (repaint && Application.getInstance() != null) {
			Application.getInstance().refresh();
		}
	}

	/** Locks the tool (it moves nothing) or frees it. */
	public static void apply(boolean lock) {
		locked = lock;
	}
}
