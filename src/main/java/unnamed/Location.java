/*
 * One shown place: its own display settings object, and an optional plan image file kept together
 * with the folder it belongs to.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;

/** A place that a map shows: its display settings, and the plan image (a file under its root) drawn under it. */
public class Location {

	/**
	 * Made with the place and never replaced, so callers can keep the reference.
	 */
	private final GuiConfig settings = new GuiConfig();
	private Path root = Path.of("");
	private File source;

	public GuiConfig getSettings() {
		return settings;
	}

	/** True when the place has a plan image. */
	public boolean hasSource() {
		return source != null;
	}

	/** The plan image, its path relative to the root; null when there is none. */
	public File getSource() {
		return source;
	}

	/**
	 * Both parts are set together; a null source makes hasSource false while the root still
	 * changes.
	 */
	public void setSource(Path root, File source) {
		this.root = root;
		this.source = source;
	}

	/** Hands this place to {@code visitor} (a place has no places within it). */
	public void visit(java.util.function.Predicate<Location> visitor) {
		// The predicate's result is ignored, as there is nothing further to visit.
		visitor.test(this);
	}

	/** The folder that the plan image's path is relative to. */
	public Path getRoot() {
		return root;
	}
}
