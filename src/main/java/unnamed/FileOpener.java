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

	@Override
	public String toString() {
		return link;
	}
}
