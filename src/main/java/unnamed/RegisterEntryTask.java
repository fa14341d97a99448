/*
 * A Runnable that stores the given entry under its key in the loader's entries when run, not when
 * constructed.
 */
package unnamed;

/** Registers a downloaded resource with its loader (run on the application's worker). */
public class RegisterEntryTask implements Runnable {

	private final ResourceLoader loader;
	private final String key;
	private final ResourceEntry entry;

	public RegisterEntryTask(ResourceLoader loader, String key, ResourceEntry entry) {
		this.loader = loader;
		this.key = key;
		this.entry = entry;
	}

	@Override
	public void run() {
		loader.entries.put(key, entry);
	}
}
