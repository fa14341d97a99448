/*
 * Reports on a project: describe joins its name, location, number of root items and file number
 * with newlines, and collect lists each root group that is present with its child count.
 */
package unnamed;

/** Describes a project and counts its items, for the info menu of the views. */
public class Analyzer {

	/** The project's name, folder and numbers of root groups and imports, one a line. */
	public String describe(Account account) {
		return account.getName(true) + "\n" + account.getLocation() + "\n" + account.getItems().size() + "\n"
				+ account.getFileNumber();
	}

	/** The project's root groups, each with its number of items. */
	public NodeView collect(Account account) {
		final NodeView view = new NodeView();
		for (RootType type : RootType.values()) {
			final BaseConfig root = account.getItems().findRoot(type);
			// Root types the project lacks are skipped, so the view holds only groups that exist.
			if (root != null) {
				view.add(root.getName(), new PageFlags(root.getChildren().size()));
			}
		}
		return view;
	}
}
