/*
 * Base class for a media file: its path is fixed at construction, and its display name, also used
 * by toString, is the path's last element.
 */
package unnamed;

import java.nio.file.Path;

/** A file of a media library: an image or a video. */
public abstract class MediaItem {

	private final Path path;

	protected MediaItem(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	/** The file's name. */
	public String getName() {
		return path.getFileName().toString();
	}

	@Override
	public String toString() {
		return getName();
	}
}
