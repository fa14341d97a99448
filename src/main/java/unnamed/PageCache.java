/*
 * Keeps its own TreeNodeList refilled from the store. The constructor fills it once, and later
 * changes to the store appear only after refresh.
 */
package unnamed;

/** The pages of a tool panel: a copy of the store's nodes, taken again on refresh. */
public class PageCache {

	private final TreeNodeList store;
	private final TreeNodeList nodes = new TreeNodeList();

	public PageCache(TreeNodeList store) {
		this.store = store;
		refresh();
	}

	public void refresh() {
		// Clearing first keeps a refresh from adding the store's nodes twice.
		nodes.clear();
		nodes.addAll(store);
	}

	public TreeNodeList getNodes() {
		return nodes;
	}
}
