/*
 * Tests scene points against one shape, chosen by the constructor: a box, which does its own test,
 * or a cylinder, which is tested here.
 */
package selection;

import unnamed.ItemBox;
import unnamed.ScoredScanResult;

import geometry.Point32;
import geometry.Vector3;

/** A part of space that a selection of points takes: an oriented box, or a cylinder with its ends. */
public class SelectionItem {

	private final ItemBox box;
	private final ScoredScanResult cylinder;

	public SelectionItem(ItemBox box) {
		this.box = box;
		this.cylinder = null;
	}

	public SelectionItem(ScoredScanResult cylinder) {
		this.box = null;
		this.cylinder = cylinder;
	}

	/** True when the scene point lies in the part. */
	public boolean contains(double x, double y, double z) {
		if (box != null) {
			return box.contains(x, y, z);
		}
		final Point32 start = cylinder.end(0, false);
		final Vector3 axis = cylinder.axis(false);
		// along is d's dot product with the axis, and across2 = |d|² − along², the squared
		// distance from the axis when the axis has unit length. Comparing squares avoids a square
		// root. A point passes when it lies between the two ends and within the radius.
		final Vector3 d = new Vector3(x - start.x, y - start.y, z - start.z);
		final double along = d.dot(axis);
		final double across2 = d.lengthSquared() - along * along;
		return along >= 0 && along <= cylinder.length(false) && across2 <= (double) cylinder.radius(false) * cylinder.radius(false);
	}
}
