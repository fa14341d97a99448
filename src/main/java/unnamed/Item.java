package unnamed;

import java.io.File;

/** An item read from a file. */
public interface Item {

	/** The file the item was read from, or null. */
	File getFile();

	/** True when the item was read from {@code file}. */
	default boolean matches(File file) {
		return getFile() != null && getFile().equals(file);
	}
}
