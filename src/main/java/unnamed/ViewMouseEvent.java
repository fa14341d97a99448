/*
 * Immutable carrier of the hit result under the pointer, for listeners of the 3D view.
 */
package unnamed;

/** A click or move of the pointer in the 3D view, with the point of the scene under it (null: none). */
public class ViewMouseEvent {

	private final HitResult hit;

	public ViewMouseEvent(HitResult hit) {
		this.hit = hit;
	}

	public HitResult getHit() {
		return hit;
	}
}
