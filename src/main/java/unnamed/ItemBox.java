/*
 * Describes an item's marker as an axis-aligned bounding box that may be placed by a local frame.
 * create builds a box symmetric about the frame's origin. contains tests scene points after taking
 * them into the frame's axes, and getCorner and getCenter give the points the views draw.
 */
package unnamed;

import geometry.Point3f;

/** The box that marks an item in the views: its eight corners and its centre. */
public class ItemBox extends AddNotification {
	private final BoundingBox box;
	private LocalFrame frame;

	public ItemBox(BoundingBox box) {
		this.box = box;
	}

	/** The box about the origin of {@code frame}, in its axes, reaching {@code halfX}, {@code halfY} and {@code halfZ} each way. */
	public static ItemBox create(LocalFrame frame, Account plane, double halfX, double halfY, double halfZ) {
		final BoundingBox box = new BoundingBox();
		box.extend(-halfX, -halfY, -halfZ);
		box.extend(halfX, halfY, halfZ);
		final ItemBox cursor = new ItemBox(box);
		cursor.frame = new LocalFrame(frame);
		return cursor;
	}

	/** True when the scene point lies in the box. */
	public boolean contains(double x, double y, double z) {
		// Without a frame the scene point is tested as it is; with a frame it is first taken into
		// the box's axes. A distance of zero from the box counts as inside.
		final geometry.Point32 p = frame != null ? frame.toLocal(x, y, z) : new geometry.Point32(x, y, z);
		return box.pointDistance(p.x, p.y, p.z) == 0;
	}

	/** Corner {@code index} (0 to 3 the lower face, 4 to 7 the upper one); with {@code shrink} a tenth inside. */
	public Point3f getCorner(int index, boolean shrink) {
		final geometry.Vector3 min = box.getMin();
		final geometry.Vector3 max = box.getMax();
		final double inset = shrink ? 0.1 : 0;
		// The x rule makes the corners go round each face: index 0 gives min x and min z, 1 gives
		// max x and min z, 2 gives max x and max z, 3 gives min x and max z, and 4 to 7 repeat
		// this at max y. With shrink and x running from 0 to 10, min x becomes 1 and max x becomes
		// 9.
		final double x = (index & 1) == ((index >> 1) & 1) ? min.x + inset * (max.x - min.x) : max.x - inset * (max.x - min.x);
		final double y = index < 4 ? min.y + inset * (max.y - min.y) : max.y - inset * (max.y - min.y);
		final double z = (index & 2) == 0 ? min.z + inset * (max.z - min.z) : max.z - inset * (max.z - min.z);
		return new Point3f((float) x, (float) y, (float) z);
	}

	public Point3f getCenter() {
		return new Point3f(box.getCenter());
	}
}
