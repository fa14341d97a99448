/*
 * Pairs a preset store's name with one tree list made along with it; getTree always returns that
 * same list.
 */
package unnamed;

/** A store of presets: a folder of the configuration, by its name, and the presets listed from it. */
public class Store {

	private final String name;
	private final TreeNodeList tree = new TreeNodeList();

	public Store(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The presets last listed from the store. */
	public TreeNodeList getTree() {
		return tree;
	}
}
