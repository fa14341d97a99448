/*
 * Wraps a Swing MouseEvent and takes from it, when built, the event type, the position, the drag
 * flag and the Reference view the event belongs to.
 */
package unnamed;

import java.awt.event.MouseEvent;

/** A pointer event in a view: its kind and where it happened. */
public class PointerEvent {

	private final MouseEvent event;
	private final EventType type;
	/** Where the pointer is, in the view's pixels (the scene items also read it as pressX, pressY). */
	public final int x;
	public final int y;
	public final int pressX;
	public final int pressY;
	/** True while a button is held down as the pointer moves. */
	public final boolean dragging;
	/** The view the event happened in, or null. */
	public final Reference component;

	public PointerEvent(MouseEvent event) {
		this.event = event;
		this.type = EventType.of(event.getID());
		// pressX and pressY take the same position as x and y, so here they always equal them.
		this.x = this.pressX = event.getX();
		this.y = this.pressY = event.getY();
		// Only a MOUSE_DRAGGED event sets this flag.
		this.dragging = event.getID() == MouseEvent.MOUSE_DRAGGED;
		// Takes the component itself when it is a Reference, else its nearest Reference ancestor;
		// getAncestorOfClass gives null when there is none.
		this.component = event.getComponent() instanceof Reference view ? view
				: (Reference) javax.swing.SwingUtilities.getAncestorOfClass(Reference.class, event.getComponent());
	}

	public MouseEvent getEvent() {
		return event;
	}

	public EventType getType() {
		return type;
	}

	public int getX() {
		// Read from the wrapped event on each call rather than from x.
		return event.getX();
	}

	public int getY() {
		return event.getY();
	}
}
