/*
 * Holds a staged file's folder and name, each set once in the constructor and only read
 * afterwards.
 */
package unnamed;

/** A staged file: its folder (relative to the stage folder) and its name. */
public class StageEntry {

	private final String directory;
	private final String fileName;

	public StageEntry(String directory, String fileName) {
		this.directory = directory;
		this.fileName = fileName;
	}

	public String getDirectory() {
		return directory;
	}

	public String getFileName() {
		return fileName;
	}
}
