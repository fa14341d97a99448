/*
 * Lists the kinds of scene data and builds file chooser filters: one for each FileValidator except
 * DEFAULT, then the program's documents labelled with this kind's name if asked, and all files
 * last.
 */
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

	/** The kind of file that {@code type} names: the one of its extension, else DEFAULT. */
	public FileValidator resolve(Pattern2 type) {
		for (FileValidator kind : FileValidator.values()) {
			// The dot is added and case is ignored, so an extension abc matches a file type whose
			// extension is .ABC. The first match in declaration order wins, and the kind this is
			// called on plays no part.
			if (kind != FileValidator.DEFAULT && kind.getFileType().getExtension().equalsIgnoreCase("." + type.getExtension())) {
				return kind;
			}
		}
		return FileValidator.DEFAULT;
	}

	/**
	 * The file chooser's filters of the files the program reads: one for each kind of file; with {@code allFiles}
	 * the filter of all files too, with {@code documents} the program's own documents.
	 */
	public java.util.List<javafx.stage.FileChooser.ExtensionFilter> getFilters(boolean allFiles, boolean documents) {
		final java.util.List<javafx.stage.FileChooser.ExtensionFilter> filters = new java.util.ArrayList<>();
		for (FileValidator kind : FileValidator.values()) {
			if (kind != FileValidator.DEFAULT) {
				// Each filter is titled with the constant's name and matches "*" followed by the
				// extension.
				filters.add(new javafx.stage.FileChooser.ExtensionFilter(kind.name(), "*" + kind.getFileType().getExtension()));
			}
		}
		if (documents) {
			// The documents filter takes this kind's translated label as its title.
			filters.add(new javafx.stage.FileChooser.ExtensionFilter(getLabel(), "*" + DocumentWriter.FILE_EXTENSION));
		}
		if (allFiles) {
			addFilters(filters);
		}
		return filters;
	}
}
