/*
 * Four callbacks: a selection made, a point picked, a point moved to, and the pick cleared.
 */
package unnamed;

import geometry.Point32;

/** Told of what a picking field's tool does in the 3D view. */
public interface PickListener {

	void onSelection(SelectedItem selection);

	void onPoint(Point32 point);

	void onMove(Point32 point);

	void onCleared();
}
