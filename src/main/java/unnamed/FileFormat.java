/*
 * Maps a file to a model format by its extension, compared with the constant names ignoring case.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

/** The model files that a model import reads: by their extension. */
public enum FileFormat implements PipelineSettings {
	OBJ, MSZ, RVM;

	/** The format of {@code file} by its extension, or null. */
	public static FileFormat of(File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		for (FileFormat format : values()) {
			// Example: "deck.Obj" gives OBJ; a name with no dot, or "a.txt", gives null.
			if (dot >= 0 && format.name().equals(name.substring(dot + 1).toUpperCase(Locale.ROOT))) {
				return format;
			}
		}
		return null;
	}
}
