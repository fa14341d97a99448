/*
 * Named tree node that copies its children when it is built and shows its name through toString,
 * which Swing trees and lists use as the label.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A folder of the project's tree: its name and the groups and items in it. Its menu is the import menu. */
public class FolderObject implements ListUtil {

	private final String name;
	private final List<SceneItem> children = new ArrayList<>();

	public FolderObject(String name, List<? extends SceneItem> children) {
		this.name = name;
		// The given list's elements are copied into a new list, so later changes to that list do
		// not reach this folder; getChildren returns the internal copy.
		this.children.addAll(children);
	}

	public List<SceneItem> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return name;
	}
}
