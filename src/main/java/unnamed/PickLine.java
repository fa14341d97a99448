/*
 * The start point and direction are final references set at construction; neither is checked for
 * null.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

/** A ray that picks in the scene: where it starts and where it goes. */
public class PickLine {

	public final Point32 origin;
	public final Vector3 direction;

	public PickLine(Point32 origin, Vector3 direction) {
		this.origin = origin;
		this.direction = direction;
	}
}
