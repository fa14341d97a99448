/*
 * Describes a resource stored on disk as a match result over its file.
 */
package unnamed;

import java.nio.file.Path;

import app.image.FileSource;
import app.image.MatchResult;

/**
 * A resource's bytes kept in a file.
 */
public class FileData {

	private final Path path;

	public FileData(Path path) {
		this.path = path;
	}

	/** Where the bytes are: the whole file. */
	public MatchResult<FileSource> createResult() {
		// Each call builds a new result around a FileSource for the stored path.
		return new MatchResult<>(null, new FileSource(path));
	}
}
