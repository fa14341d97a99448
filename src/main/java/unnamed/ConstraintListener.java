/*
 * Tracks a radius target for one item, seeded from its current radius, and forwards each new
 * target and any finished box to the given callbacks.
 */
package unnamed;

import java.util.function.Consumer;

/** What a constraint edit of a round item does as its target changes: sets the radius, or takes the box it made. */
public class ConstraintListener {

	private final BaseItem item;
	private final Consumer<Double> onRadius;
	private final Consumer<BoxItem> onBox;
	private double target;

	public ConstraintListener(BaseItem item, Consumer<Double> onRadius, Consumer<BoxItem> onBox) {
		this.item = item;
		this.onRadius = onRadius;
		this.onBox = onBox;
		this.target = item.getRadiusValue(false);
	}

	/** The radius aimed at. */
	public double getTarget() {
		return target;
	}

	/** Aims at {@code radius}: the item takes it. */
	public void setTarget(double radius) {
		// The item takes the radius before the callback runs, so the callback sees the item
		// already changed.
		target = radius;
		item.setRadius(radius, false);
		onRadius.accept(radius);
	}

	/** Takes the box that the edit made. */
	public void accept(BoxItem box) {
		onBox.accept(box);
	}
}
