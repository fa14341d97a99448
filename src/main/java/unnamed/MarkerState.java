/*
 * Holds one static MarkerState array shared by the whole program. Every setter, whatever its name,
 * stores its argument in that one field, and every getter returns that same reference. The class
 * cannot be instantiated and nothing copies the array. clear also just stores its argument, so it
 * is clear(null) that resets the state.
 */
package unnamed;

/**
 * The shared marker state that many classes test before a step and set after it:
 * it is null until a caller stores a marker array, and every getter returns it.
 */
public final class MarkerState {

	/**
	 * Null until one of the setters has run.
	 */
	private static MarkerState[] state;

	private MarkerState() {
	}

	public static MarkerState[] getCurrent() {
		return state;
	}

	public static void setPool(MarkerState[] value) {
		state = value;
	}

	public static MarkerState[] getInstance() {
		return state;
	}

	public static void setEntries(MarkerState[] value) {
		state = value;
	}

	public static MarkerState[] current() {
		return state;
	}

	public static void handle(MarkerState[] value) {
		state = value;
	}

	public static void init(MarkerState[] value) {
		state = value;
	}

	public static void initialize(MarkerState[] value) {
		state = value;
	}

	public static void register(MarkerState[] value) {
		state = value;
	}

	public static MarkerState[] getActive() {
		return state;
	}

	public static MarkerState[] getDefault() {
		return state;
	}

	public static MarkerState[] currentState() {
		return state;
	}

	public static void updateState(MarkerState[] value) {
		state = value;
	}

	public static MarkerState[] instance() {
		return state;
	}

	public static void clear(MarkerState[] value) {
		state = value;
	}

	public static void setAll(MarkerState[] value) {
		state = value;
	}
}
