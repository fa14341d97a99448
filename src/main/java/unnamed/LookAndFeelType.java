/*
 * Lists the offered look-and-feels, each with an id and a display name; the index used to pick one
 * is the constant's position.
 */
package unnamed;

/** The look-and-feels the program offers, in the order of ThemeManager's lists. */
public enum LookAndFeelType {
	AERO("aero", "Aero"), FAST("fast", "Fast"), MCWIN("mcwin", "McWin"), ALUMINIUM("aluminium", "Aluminium"),
	GRAPHITE("graphite", "Graphite"), HIFI("hifi", "HiFi"), NOIRE("noire", "Noire"), TEXTURE("texture", "Texture"),
	NIMBUS("nimbus", "Nimbus");

	private final String id;
	private final String displayName;

	LookAndFeelType(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * The index is the declaration position, so reordering or inserting constants changes the
	 * index of every constant after them.
	 */
	public int getIndex() {
		return ordinal();
	}

	/** The type at {@code index}, or null when there is none. */
	public static LookAndFeelType fromIndex(int index) {
		// For example, 0 gives AERO, 8 gives NIMBUS, and 9 or -1 give null.
		return index >= 0 && index < values().length ? values()[index] : null;
	}

	@Override
	public String toString() {
		// The id, not the display name, is the text that a plain toString user such as a default
		// list renderer shows.
		return id;
	}
}
