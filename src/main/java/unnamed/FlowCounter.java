/*
 * Forwards to FlowMarker.count, the length of the stored marker array, which is zero before any
 * update.
 */
package unnamed;

/** The shared marker count that the settings panel tests before it stores its flow markers. */
final class FlowCounter {

	private FlowCounter() {
	}

	/** The number of flow markers stored. */
	static int current() {
		return FlowMarker.count();
	}
}
