package unnamed;

import geometry.Point32;

/** Where points sampled on an item go, by their index. */
public interface PointSink {

	void accept(int index, Point32 point);
}
