/*
 * Holds the outcome of a hit test: a public item that callers set, and a point fixed at
 * construction, which is null when the no-argument constructor is used.
 */
package unnamed;

/** What a pointer position hits: the timeline item under it, or the point of the scene. */
public class HitResult {
	public RootItem item;
	private geometry.Point32 point;

	public HitResult() {
	}

	public HitResult(geometry.Point32 point) {
		this.point = point;
	}

	public geometry.Point32 getPoint() {
		return point;
	}
}
