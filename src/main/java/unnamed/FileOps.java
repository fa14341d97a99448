package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** File helpers. */
public final class FileOps {
	/** The folder files go to when none is given: the user's home folder. */
	public static final Path defaultDir = Paths.get(System.getProperty("user.home"));

	private FileOps() {
	}
}
