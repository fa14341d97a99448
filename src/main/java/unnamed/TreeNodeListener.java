package unnamed;

/** Hears what happens to the nodes of a tree context: a node added, removed, changed, moved or chosen. */
public interface TreeNodeListener {

	void onNodeAdded(TreeNodeEvent event);

	void onNodeRemoved(TreeNodeEvent event);

	void onNodeChanged(TreeNodeEvent event);

	void onNodeMoved(TreeNodeEvent event);

	void onNodeSelected(TreeNodeEvent event);
}
