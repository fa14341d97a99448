/*
 * Holds a project's listeners, its file index and its top group, which is made on first use. A
 * change reaches every listener with only its type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The model of a project's tree: it tells its listeners of each change. */
public class ProjectModel {

	private final List<Consumer<ChangeType>> listeners = new ArrayList<>();

	public void addListener(Consumer<ChangeType> listener) {
		listeners.add(listener);
	}

	/** Tells the listeners that the tree changed ({@code source}, {@code deep} and {@code scope} describe where). */
	public void fireChange(ChangeType type, Object source, boolean deep, Object scope) {
		// Listeners run in the order they were added, on the calling thread. Only the type reaches
		// them, so they cannot tell one source, depth or scope from another.
		listeners.forEach(listener -> listener.accept(type));
	}

	private final FileIndex files = new FileIndex();

	/** The index of the project's files. */
	public FileIndex get() {
		return files;
	}

	private BaseConfig activeConfig;

	/** The group that new items go into: the top group of the project's tree, made on first use. */
	public BaseConfig getActiveConfig() {
		// Made on the first call and kept, so every later caller gets the same group.
		if (activeConfig == null) {
			activeConfig = new BaseConfig(0, "", new DocumentNode(""));
		}
		return activeConfig;
	}
}
