package unnamed;

/** The kinds of data a scene holds. */
public enum Kind {
	CLOUD, GROUP;

	/** Adds the filter that every file chooser of the program offers besides its own: all files. */
	public static void addFilters(java.util.List<javafx.stage.FileChooser.ExtensionFilter> filters) {
		filters.add(new javafx.stage.FileChooser.ExtensionFilter(Messages.get("filter.allFiles"), "*.*"));
	}
}
