/*
 * Default behaviour for things shown in menus and trees: an empty menu, a one-item tree, and kinds
 * compared by exact class.
 */
package unnamed;

import java.util.List;

/** Gives the entries of the context menu of the thing it stands for. */
public interface Provider {

	/** The entries of the context menu: none by default. */
	default List<ScanResult> buildMenu(ClickContext context) {
		return List.of();
	}

	/** The tree of the thing: itself, its children below it; {@code finish}: the tree is complete. */
	default TreeData toTree(boolean finish) {
		final TreeData tree = new TreeData();
		tree.addItem(new TreeItem(this));
		// When finish is false, finishing is left to the caller, so more items can be added before
		// the tree is complete.
		if (finish) {
			tree.finish();
		}
		return tree;
	}

	/** True when {@code other} is of the same kind. */
	default boolean isSameKind(Provider other) {
		// The classes must match exactly, so a subclass counts as a different kind.
		return other != null && other.getClass() == getClass();
	}

	/** True when the file the thing stands for is there. */
	default boolean fileExists() {
		return false;
	}
}
