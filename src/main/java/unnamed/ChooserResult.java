/*
 * An immutable pair of the chosen files and the filter; approval means only that the list is not
 * empty.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** What the user chose in a file dialog: the files (none when cancelled) and the filter. */
public class ChooserResult {

	private final List<File> files;
	private final ExtensionFilter filter;

	public ChooserResult(List<File> files, ExtensionFilter filter) {
		this.files = files;
		this.filter = filter;
	}

	public boolean isApproved() {
		// The list must not be null, or this and getFile throw.
		return !files.isEmpty();
	}

	/** The first file chosen, or null. */
	public File getFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	public List<File> getFiles() {
		// The list itself is returned, not a copy.
		return files;
	}

	public ExtensionFilter getFilter() {
		return filter;
	}
}
