package unnamed;

import geometry.Point32;

/** An item that is pinned to a point of the map. */
public interface MapItem {

	/** Pins the item to {@code point}; null takes the pin away. */
	void setPoint(Point32 point);
}
