/*
 * Base of every bar item: subclasses supply the size and painting, while the action, text and
 * visibility live here. Items start visible, with Messages.NONE as text and no action, so trigger
 * does nothing and returns false until setAction is called.
 */
package ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.function.Consumer;

import unnamed.Messages;
import unnamed.PointerEvent;

/** An item of a button bar drawn over a view: its size, text, visibility and action. */
public abstract class Node {

	private Consumer<PointerEvent> action;
	private Messages text = Messages.NONE;
	private boolean visible = true;

	public abstract int getButtonWidth();

	public abstract int getButtonHeight();

	/** Draws the item in {@code bounds}; {@code hover} when the pointer is over it. */
	public abstract void paint(Graphics2D g, Rectangle bounds, boolean hover);

	public void setAction(Consumer<PointerEvent> action) {
		this.action = action;
	}

	/** Runs the item's action; false when it has none. */
	public boolean trigger(PointerEvent event) {
		if (action == null) {
			return false;
		}
		// Returns true once the action has run, whatever the action did.
		action.accept(event);
		return true;
	}

	public Messages getText() {
		return text;
	}

	public void setText(Messages text) {
		this.text = text;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
