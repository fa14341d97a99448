/*
 * Chooses the kind of dialog: open one file, open several, or save.
 */
package unnamed;

/** What a file dialog asks for: one file to open, several, or a file to save. */
public enum FileDialogMode {
	OPEN_ONE, OPEN_MULTIPLE, SAVE
}
