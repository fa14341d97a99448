/*
 * Holds link text with the kind of target it names. resolve fills in an item's placeholders and
 * anchors a relative result at the item's folder; open shows a folder on the desktop.
 */
package unnamed;

/** A link an item keeps: its text, and the kind of target it names (a URI, a path). */
public class FileOpener {
	private final String link;
	private final Class<?> kind;

	public FileOpener(String link, Class<?> kind) {
		this.link = link;
		this.kind = kind;
	}

	public Class<?> getKind() {
		return kind;
	}

	/** The link for {@code item} (its placeholders filled in, see Environment.resolve), against the item's folder. */
	public FileOpener resolve(PropertyMap settings, ActiveItem item) {
		final String text = Environment.resolve(settings, false, item, link);
		// Path.resolve keeps absolute text as it is and appends relative text, so folder /p and
		// "docs/a.pdf" give /p/docs/a.pdf; empty text, no item, or no folder leave the text as
		// filled in.
		return new FileOpener(text.isEmpty() || item == null || item.getLocation() == null ? text : item.getLocation().resolve(text).toString(), kind);
	}

	/** True when the link names a target. */
	public boolean isResolved() {
		// Only emptiness is checked; the target does not have to exist.
		return !link.isEmpty();
	}

	public java.nio.file.Path getPath() {
		// Path.of throws for text that is not a valid path on this system.
		return java.nio.file.Path.of(link);
	}

	@Override
	public String toString() {
		return link;
	}

	/** Opens {@code folder} in the system's file browser, where the desktop offers one. */
	public static void open(java.nio.file.Path folder) {
		try {
			// A null folder or an unsupported desktop does nothing; failures are logged at debug
			// level only.
			if (folder != null && java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
				java.awt.Desktop.getDesktop().open(folder.toFile());
			}
		} catch (java.io.IOException | IllegalArgumentException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
