package unnamed;

/** The root groups of a document that a remote loader puts its resources under. */
public enum RootType {
}
