/*
 * Builds a box element centred on a frame's origin. `create` sets the name and style, then passes
 * half of each measure on both sides to `setExtent`, which hands them to the inherited
 * `setBounds`. Width, height and depth are read back as max minus min of the stored corners, and
 * `isValid` requires all three to be strictly positive.
 */
package unnamed;

/** A box of the scene: its frame and its extent (width, height and depth) about the frame's origin. */
public class BoxItem extends BoxShapeImpl {

	public BoxItem(Account account) {
		// No owner is passed, so the inherited constructor makes this box its own owner.
		super(null, null, account, null);
	}

	/** The {@code width} x {@code height} x {@code depth} box about {@code frame}'s origin, named {@code name}. */
	public static BoxItem create(LocalFrame frame, Account account, double width, double height, double depth, String name,
			AddNotification.Style style, boolean locked, boolean hidden, boolean closed, boolean solid,
			boolean shown) {
		final BoxItem box = new BoxItem(account);
		box.setName(name, false);
		box.setStyle(style, false);
		// A width of 4 gives x from -2 to 2, so `getWidth` later returns 4.
		box.setExtent(frame, -width / 2, -height / 2, -depth / 2, width / 2, height / 2, depth / 2);
		return box;
	}

	public void setExtent(LocalFrame frame, double x0, double y0, double z0, double x1, double y1, double z1) {
		setBounds(frame, x0, y0, z0, x1, y1, z1);
	}

	@Override
	public LocalFrame getFrame() {
		return new LocalFrame(boxFrame);
	}

	public double getWidth(boolean scaled) {
		return max[0] - min[0];
	}

	public double getHeight(boolean scaled) {
		return max[1] - min[1];
	}

	/** The box's depth. */
	public double getRadiusValue(boolean scaled) {
		return max[2] - min[2];
	}

	public boolean isValid() {
		return getWidth(false) > 0 && getHeight(false) > 0 && getRadiusValue(false) > 0;
	}
}
