/*
 * Carries one event from a viewer: the Reference3D it came from and its ViewerEventType, both
 * fixed when it is built.
 */
package unnamed;

/** An event of a viewer. */
public class ViewerEvent {

	private final Reference3D source;
	private final ViewerEventType type;

	public ViewerEvent(Reference3D source, ViewerEventType type) {
		this.source = source;
		this.type = type;
	}

	public Reference3D getSource() {
		return source;
	}

	public ViewerEventType getType() {
		return type;
	}
}
