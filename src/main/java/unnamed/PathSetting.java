/*
 * getValue returns the constant's name, so the stored mark is the text PROJECT_PATH.
 */
package unnamed;

/** Folders that a setting names by a mark rather than a path. */
public enum PathSetting {
	/** The project's own folder. */
	PROJECT_PATH;

	/** The mark stored in the settings. */
	public String getValue() {
		return name();
	}
}
