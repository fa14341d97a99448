/*
 * Holds the last-used file name as a static field. Each instance holds the files under a preset
 * folder as tree nodes, the table that may show them, and a JSON export of the folder and its
 * favourites. The folder is walked once, in the constructor, so later changes on disk are not
 * seen.
 */
package unnamed;

/** The file the editor last worked with. */
public final class FileState {

	/** The name of the file of the current item, empty before one is chosen. */
	public static String fileName = "";

	private FileState() {
		this.directory = null;
	}

	/* The presets of a store: the files of its folder, which the preset chooser lists. */

	private final java.nio.file.Path directory;
	private final TreeNodeList nodes = new TreeNodeList();
	private SpecTreeTable table;

	/** The presets of the folder {@code directory}: its files, by their path there. */
	public FileState(java.nio.file.Path directory) {
		this.directory = directory;
		try (var files = java.nio.file.Files.walk(directory)) {
			// Folders are skipped and files are sorted, then stored by their path relative to the
			// folder: /presets/a/b.json becomes a/b.json.
			files.filter(java.nio.file.Files::isRegularFile).sorted()
					.forEach(file -> nodes.add(new SpecNode(directory.relativize(file))));
		} catch (java.io.IOException e) {
			// A failed walk is logged, not thrown, so the instance is still built.
			Log.logger.warn(Log.stackTrace(e));
		}
	}

	public TreeNodeList getNodes() {
		return nodes;
	}

	/** The preset named {@code name}, or null. */
	public AddNotification findNode(String name) {
		// The first node with an equal name wins; the result is null when there is none.
		return nodes.stream().filter(node -> node.getName().equals(name)).findFirst().orElse(null);
	}

	/** The table that shows the presets. */
	public void attach(SpecTreeTable table) {
		this.table = table;
	}

	/** Writes the state: the folder and the favourite presets, by their path there. */
	public void write(javax.json.JsonWriter writer) {
		final javax.json.JsonArrayBuilder favorites = javax.json.Json.createArrayBuilder();
		// Every node is cast to SpecNode, which holds because the constructor adds only SpecNodes.
		nodes.stream().filter(node -> ((SpecNode) node).isFavorite())
				.forEach(node -> favorites.add(((SpecNode) node).getRelativePath().toString()));
		// String.valueOf writes "null" when there is no folder.
		writer.writeObject(javax.json.Json.createObjectBuilder().add("directory", String.valueOf(directory))
				.add("favorites", favorites).build());
	}

	/** The presets as the table shows them, in its order. */
	public java.util.List<AddNotification> getExportedNodes() {
		if (table == null) {
			// With no table attached, returns all nodes in folder order as an unmodifiable copy.
			return java.util.List.copyOf(nodes);
		}
		final java.util.List<AddNotification> shown = new java.util.ArrayList<>();
		// Only the table's current rows are visited, in display order, so nodes that have no row
		// are left out.
		for (int row = 0; row < table.getRowCount(); row++) {
			if (table.getPathForRow(row).getLastPathComponent() instanceof AddNotification node) {
				shown.add(node);
			}
		}
		return shown;
	}
}
