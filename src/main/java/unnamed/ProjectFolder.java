/*
 * A named folder that holds NodeEntry objects in the order they were added. getEntries returns the
 * live list, so duplicates are kept and outside changes show up in the folder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A folder of a scene project: the entries of the model nodes in it. */
public class ProjectFolder {

	private final String name;
	private final List<NodeEntry> entries = new ArrayList<>();

	public ProjectFolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void add(NodeEntry entry) {
		entries.add(entry);
	}

	public List<NodeEntry> getEntries() {
		return entries;
	}
}
