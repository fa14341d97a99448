/*
 * Holds one eagerly created registry whose single active store is fixed at construction and
 * returned by every call.
 */
package unnamed;

/** The stores of presets; the active one is the configuration's folder "presets". */
public final class StoreRegistry {

	private static final StoreRegistry INSTANCE = new StoreRegistry();

	private final Store active = new Store("presets");

	private StoreRegistry() {
	}

	public static StoreRegistry getInstance() {
		return INSTANCE;
	}

	public Store getActiveStore() {
		return active;
	}
}
