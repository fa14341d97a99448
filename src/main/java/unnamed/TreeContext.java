package unnamed;

import java.util.function.Consumer;

/** The nodes that a tree table shows, whether they are loaded, and what happens to the node the user chooses. */
public class TreeContext {

	private final TreeNodeList nodes;
	private boolean loaded;
	private Consumer<AddNotification> selectionHandler;

	public TreeContext() {
		this(new TreeNodeList());
	}

	protected TreeContext(TreeNodeList nodes) {
		this.nodes = nodes;
	}

	public TreeNodeList getNodes() {
		return nodes;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/** What choosing a node does (null: nothing). */
	public void setSelectionHandler(Consumer<AddNotification> selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	/** The user chose {@code node}. */
	public void select(AddNotification node) {
		if (selectionHandler != null) {
			selectionHandler.accept(node);
		}
	}
}
