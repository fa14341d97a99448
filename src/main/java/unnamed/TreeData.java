package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The tree of a node of a scene project: its items and its subtrees, complete once finished. */
public class TreeData {

	private final List<TreeItem> items = new ArrayList<>();
	private final List<TreeData> subtrees = new ArrayList<>();
	private boolean finished;

	public void addItem(TreeItem item) {
		items.add(item);
	}

	public void addTree(TreeData tree) {
		subtrees.add(tree);
	}

	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public List<TreeItem> getItems() {
		return items;
	}

	public List<TreeData> getSubtrees() {
		return subtrees;
	}

	/** The number of items in the tree, its subtrees' included. */
	public int size() {
		return items.size() + subtrees.stream().mapToInt(TreeData::size).sum();
	}
}
