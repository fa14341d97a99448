/*
 * Logs the message followed by the file at info level. When asked to, and when the desktop can
 * open folders, it also opens the file's parent folder; a failed open is logged only at debug
 * level.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;

/** Ends a dialog's work on a file: logs where it is and, with {@code reveal}, opens its folder. */
public final class DialogWindow {

	private DialogWindow() {
	}

	public static void close(Path file, boolean reveal, String message, Component owner) {
		Log.logger.info(message + file);
		// A bare file name has no parent, so nothing is opened for it.
		if (reveal && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)
				&& file.getParent() != null) {
			try {
				Desktop.getDesktop().open(file.getParent().toFile());
			} catch (IOException e) {
				Log.logger.debug(e.getMessage());
			}
		}
	}
}
