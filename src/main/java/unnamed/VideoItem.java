/*
 * Wraps a media-library file and builds a new JavaFX Media from the file URI of its path on each
 * request.
 */
package unnamed;

import java.nio.file.Path;

import javafx.scene.media.Media;

/** A video of a media library, played by JavaFX. */
public class VideoItem extends MediaItem {

	public VideoItem(Path path) {
		super(path);
	}

	/** The video for a player. */
	public Media getMedia() {
		return new Media(getPath().toUri().toString());
	}
}
