package unnamed;

/** The kinds of data a scene holds. */
public enum Kind {
	CLOUD, GROUP;

	/** The kind's name as the user reads it. */
	public String getLabel() {
		return Messages.get(name());
	}

	/** Adds the filter that every file chooser of the program offers besides its own: all files. */
	public static void addFilters(java.util.List<javafx.stage.FileChooser.ExtensionFilter> filters) {
		filters.add(new javafx.stage.FileChooser.ExtensionFilter(Messages.get("filter.allFiles"), "*.*"));
	}
}
