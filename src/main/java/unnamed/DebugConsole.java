/*
 * A single shared instance that sends each printed text to the shared logger at debug level.
 */
package unnamed;

/** Where the edits write what they do while debugging: the log. */
public final class DebugConsole {

	public static final DebugConsole instance = new DebugConsole();

	private DebugConsole() {
	}

	public void print(String text) {
		Log.logger.debug(text);
	}
}
