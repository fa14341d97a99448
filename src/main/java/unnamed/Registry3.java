package unnamed;

/**
 * The shared marker state that many classes test before a step and set after it:
 * it is null until a caller stores a marker array, and every getter returns it.
 */
public final class Registry3 {

	private static Registry3[] state;

	private Registry3() {
	}

	public static Registry3[] getCurrent() {
		return state;
	}

	public static void setPool(Registry3[] value) {
		state = value;
	}

	public static Registry3[] getInstance() {
		return state;
	}

	public static void setEntries(Registry3[] value) {
		state = value;
	}

	public static Registry3[] current() {
		return state;
	}

	public static void handle(Registry3[] value) {
		state = value;
	}

	public static void init(Registry3[] value) {
		state = value;
	}

	public static void initialize(Registry3[] value) {
		state = value;
	}

	public static void register(Registry3[] value) {
		state = value;
	}

	public static Registry3[] getActive() {
		return state;
	}

	public static Registry3[] getDefault() {
		return state;
	}

	public static Registry3[] currentState() {
		return state;
	}

	public static void updateState(Registry3[] value) {
		state = value;
	}

	public static Registry3[] instance() {
		return state;
	}

	public static void clear(Registry3[] value) {
		state = value;
	}

	public static void setAll(Registry3[] value) {
		state = value;
	}
}
