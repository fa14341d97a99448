package unnamed;

/** The file the editor last worked with. */
public final class FileState {

	/** The name of the file of the current item, empty before one is chosen. */
	public static String fileName = "";

	private FileState() {
	}
}
