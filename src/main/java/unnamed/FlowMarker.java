/*
 * Static holder of one marker array: update replaces it, and count reports its length, which
 * starts at zero.
 */
package unnamed;

/** The shared flow markers: none until a panel stores them. */
final class FlowMarker {

	private static FlowMarker[] markers = new FlowMarker[0];

	private FlowMarker() {
	}

	static void update(FlowMarker[] value) {
		markers = value;
	}

	static int count() {
		return markers.length;
	}
}
