/*
 * Type, phase, node and matrix are fixed when the notice is made; the added and removed lists
 * start empty and are handed out live, so whoever builds the notice fills them through the
 * getters.
 */
package unnamed;

import geometry.Matrix4;

import java.util.ArrayList;
import java.util.List;

/** A change that spreads through the document tree: its kind and phase, its node, its matrix, the items it touches. */
public class ChangeNotice {

	/** The phases of a change: going on, or done. */
	public enum Phase {
		UPDATE, END
	}

	private final ChangeType type;
	private final Phase phase;
	private final DocumentNode bounds;
	private final Matrix4 matrix;
	private final List<SceneItem> added = new ArrayList<>();
	private final List<SceneItem> removed = new ArrayList<>();

	public ChangeNotice(ChangeType type, Phase phase, DocumentNode bounds, Matrix4 matrix) {
		this.type = type;
		this.phase = phase;
		this.bounds = bounds;
		// May be null; hasMatrix tells callers whether getMatrix has anything to apply.
		this.matrix = matrix;
	}

	public ChangeType getType() {
		return type;
	}

	public Phase getPhase() {
		return phase;
	}

	public DocumentNode getBounds() {
		return bounds;
	}

	public boolean hasMatrix() {
		return matrix != null;
	}

	public Matrix4 getMatrix() {
		return matrix;
	}

	public List<SceneItem> getAdded() {
		return added;
	}

	public List<SceneItem> getRemoved() {
		return removed;
	}
}
