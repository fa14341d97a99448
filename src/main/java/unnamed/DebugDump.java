/*
 * Writes the text of ReflectiveCall.getStackTraces followed directly by the diagnostic entries
 * joined by newlines; Files.writeString creates or replaces the file, and an IOException is only
 * logged.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes the stack traces of all threads and the diagnostics to a file. */
public final class DebugDump {

	private DebugDump() {
	}

	public static void write(Path file) {
		try {
			Files.writeString(file, ReflectiveCall.getStackTraces() + String.join("\n", Diagnostics.getEntries()));
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
		}
	}
}
