/*
 * Builds the dialog filter for project files, with the given description, matching any name that
 * ends in the project extension.
 */
package unnamed;

import javafx.stage.FileChooser.ExtensionFilter;

/** The file filters of the program's file dialogs. */
public class FileFilters {

	/** The filter of the project files ({@link DocumentWriter#FILE_EXTENSION}), described by {@code description}. */
	public ExtensionFilter create(Messages description) {
		return new ExtensionFilter(description.getText(), "*" + DocumentWriter.FILE_EXTENSION);
	}
}
