/*
 * Draws a vertical bar of items over a view and routes pointer events to them. Both paint and
 * handle go through layout, so drawing and hit testing always agree. layout stacks the visible
 * non-bar items from top to bottom across the bar's width, and places each child bar to its right,
 * level with the last visible item before it. The bar remembers the item under the pointer for
 * highlighting, and the item that was pressed. A release triggers the pressed item only when it is
 * still under the pointer and the bar's trigger mask admits releases. A set placement moves the
 * default top-left position.
 */
package ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.Dimensions;
import unnamed.EventType;
import unnamed.PointerEvent;
import unnamed.Reference;

/**
 * A column of buttons drawn over a view. Its items are buttons, separators and child bars
 * (submenus), which are drawn to the right of the item before them. A press and a release on the
 * same button run the button's action.
 */
public class ButtonBar extends Node {

	protected final List<Node> items = new ArrayList<>();
	protected Paint fill = new Color(160, 160, 160, 250);
	protected Paint stroke = Color.GRAY;
	protected Paint highlight = Color.LIGHT_GRAY;
	/** Where the bar was dragged to, or null for its own place. */
	protected Point placement;
	protected final Reference reference;

	private Node pressed;
	private Node hover;

	public ButtonBar(Reference reference) {
		this.reference = reference;
	}

	public Reference getReference() {
		return reference;
	}

	public List<Node> getItems() {
		return items;
	}

	protected boolean isDraggable() {
		return true;
	}

	/** The pointer events the bar reacts to. */
	protected int getTriggerMask() {
		return EventType.EVT_TYPE_MOUSE_RELEASED.bit();
	}

	public void addButton(Level2 button) {
		items.add(button);
	}

	public void addChild(Node child) {
		items.add(child);
	}

	public void addSeparator(Dimensions dimensions) {
		items.add(new SeparatorNode(dimensions));
	}

	@Override
	public int getButtonWidth() {
		int width = 0;
		for (Node item : items) {
			// Child bars sit beside the bar, so they do not widen it. Hidden items still count
			// here, unlike in the height.
			if (!(item instanceof ButtonBar)) {
				width = Math.max(width, item.getButtonWidth());
			}
		}
		return width;
	}

	@Override
	public int getButtonHeight() {
		int height = 0;
		for (Node item : items) {
			// Only visible items stack. Two 30-pixel buttons and a separator of height 2 (plus 4)
			// give 66.
			if (!(item instanceof ButtonBar) && item.isVisible()) {
				height += item.getButtonHeight();
			}
		}
		return height;
	}

	/** The bar's place in a view of {@code viewportSize}. */
	public RoundRectangle2D getBounds(Dimension viewportSize) {
		// A fixed inset of 5 pixels from the top-left corner, whatever viewportSize is, with
		// rounded corners of 10 pixels.
		return new RoundRectangle2D.Double(5, 5, getButtonWidth(), getButtonHeight(), 10, 10);
	}

	private Rectangle place(Dimension viewportSize) {
		final Rectangle bounds = getBounds(viewportSize).getBounds();
		if (placement != null) {
			// Only the location moves; the size still comes from the items.
			bounds.setLocation(placement);
		}
		return bounds;
	}

	/** Draws the bar over a view of {@code viewportSize}. */
	public void paint(Graphics2D g, Dimension viewportSize) {
		if (isVisible()) {
			paint(g, place(viewportSize), false);
		}
	}

	@Override
	public void paint(Graphics2D g, Rectangle bounds, boolean unused) {
		g.setPaint(fill);
		g.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10);
		g.setPaint(stroke);
		g.setStroke(new BasicStroke(1));
		g.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10);
		layout(bounds, (item, itemBounds) -> {
			if (item instanceof ButtonBar child) {
				if (child.isVisible()) {
					child.paint(g, itemBounds, false);
				}
			} else {
				// The highlight is filled first, so the item's own painting lies over it.
				if (item == hover) {
					g.setPaint(highlight);
					g.fillRect(itemBounds.x, itemBounds.y, itemBounds.width, itemBounds.height);
				}
				item.paint(g, itemBounds, item == hover);
			}
			// Never stops early, so every item is drawn.
			return false;
		});
	}

	private interface Visitor {
		boolean visit(Node item, Rectangle bounds);
	}

	/** Visits the items with their places until the visitor answers true; answers the same. */
	private boolean layout(Rectangle bounds, Visitor visitor) {
		int y = bounds.y;
		int lastY = y;
		for (Node item : items) {
			if (item instanceof ButtonBar child) {
				// A child bar starts 4 pixels right of this bar, at the top of the last visible
				// item before it (or the bar's top when none comes before). It does not advance y.
				final Rectangle childBounds = new Rectangle(bounds.x + bounds.width + 4, lastY, child.getButtonWidth(),
						child.getButtonHeight());
				if (visitor.visit(child, childBounds)) {
					return true;
				}
			} else if (item.isVisible()) {
				final Rectangle itemBounds = new Rectangle(bounds.x, y, bounds.width, item.getButtonHeight());
				lastY = y;
				y += item.getButtonHeight();
				if (visitor.visit(item, itemBounds)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Handles a pointer event at its point in a view of {@code viewportSize}; true when a button took it. */
	public boolean handle(PointerEvent event, Dimension viewportSize) {
		return isVisible() && handle(event, place(viewportSize));
	}

	private boolean handle(PointerEvent event, Rectangle bounds) {
		final Point point = new Point(event.getX(), event.getY());
		// A one-element array lets the lambda record the item that was hit.
		final Node[] hit = { null };
		layout(bounds, (item, itemBounds) -> {
			if (item instanceof ButtonBar child) {
				// A child bar tests the event within its own bounds and keeps its own hover and
				// press state.
				if (child.isVisible() && child.handle(event, itemBounds)) {
					hit[0] = child;
					return true;
				}
			} else if (itemBounds.contains(point)) {
				hit[0] = item;
				return true;
			}
			return false;
		});
		// The event went to a child bar, so this bar's hover and pressed stay unchanged.
		if (hit[0] instanceof ButtonBar) {
			return true;
		}
		hover = hit[0];
		final EventType type = event.getType();
		if (type == EventType.EVT_TYPE_MOUSE_PRESSED) {
			pressed = hit[0];
		} else if (type == EventType.EVT_TYPE_MOUSE_RELEASED) {
			// A press on one button and a release on another trigger nothing, and pressed is
			// cleared either way.
			final Node target = pressed == hit[0] ? hit[0] : null;
			pressed = null;
			// The bar's mask, which admits only releases by default, decides whether the target
			// runs.
			if (target != null && (getTriggerMask() & type.bit()) != 0) {
				target.trigger(event);
			}
		}
		// True whenever the point is over an item, even when nothing was triggered.
		return hit[0] != null;
	}

	/** A line between the buttons of a bar. */
	static class SeparatorNode extends Node {

		private final Dimensions dimensions;

		SeparatorNode(Dimensions dimensions) {
			this.dimensions = dimensions;
		}

		@Override
		public int getButtonWidth() {
			return dimensions.width;
		}

		@Override
		public int getButtonHeight() {
			// Four pixels taller than the line: 2 above it, as paint offsets it, and 2 below.
			return dimensions.height + 4;
		}

		@Override
		public void paint(Graphics2D g, Rectangle bounds, boolean hover) {
			g.setColor(dimensions.color);
			g.fillRect(bounds.x + 3, bounds.y + 2, bounds.width - 6, dimensions.height);
		}
	}
}
