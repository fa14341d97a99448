package unnamed;

import java.awt.event.MouseEvent;

/** A pointer event in a view: its kind and where it happened. */
public class PointerEvent {

	private final MouseEvent event;
	private final EventType type;

	public PointerEvent(MouseEvent event) {
		this.event = event;
		this.type = EventType.of(event.getID());
	}

	public MouseEvent getEvent() {
		return event;
	}

	public EventType getType() {
		return type;
	}

	public int getX() {
		return event.getX();
	}

	public int getY() {
		return event.getY();
	}
}
