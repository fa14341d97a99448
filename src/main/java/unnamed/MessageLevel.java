package unnamed;

/** Severity of a loader message; its key names the message in the loader's message list. */
public enum MessageLevel {
	ERROR, WARNING, INFO;

	public String getKey() {
		return name();
	}
}
