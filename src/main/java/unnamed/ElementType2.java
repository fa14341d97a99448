/*
 * Kinds of element group, each able to test a group and give its name as key.
 */
package unnamed;

/** The kind of an imported element group. */
public enum ElementType2 {
	NULL, AutoloadFiles, DacElements, Subscriptions, ValidationProcess, ImportedFiles, RecycleBin;

	/** True when {@code group} is of this kind. */
	public boolean matches(BaseConfig group) {
		// Compared by identity, which suffices for enum constants.
		return group.getType() == this;
	}

	/** The kind's key in a table: its name. */
	public String getKey() {
		return name();
	}

	public String getName() {
		return name();
	}
}
