package unnamed;

/** The kinds of data a scene holds. */
public enum Kind {
	CLOUD, GROUP
}
