/*
 * Gives one shared, eagerly made instance that computes the cache folder under the data root on
 * each call, without creating it.
 */
package unnamed;

/** Where the program keeps its files: the cache of the data it loads lies in its data folder. */
public final class AppLocation {

	private static final AppLocation instance = new AppLocation();

	private AppLocation() {
	}

	public static AppLocation getInstance() {
		return instance;
	}

	/** The folder of the program's cache: "cache" in its data folder. */
	public String getCacheDir() {
		return Environment.getDataRoot().resolve("cache").toString();
	}
}
