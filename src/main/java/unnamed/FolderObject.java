package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A folder of the project's tree: its name and the groups and items in it. Its menu is the import menu. */
public class FolderObject implements ListUtil {

	private final String name;
	private final List<Item4> children = new ArrayList<>();

	public FolderObject(String name, List<? extends Item4> children) {
		this.name = name;
		this.children.addAll(children);
	}

	public List<Item4> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return name;
	}
}
