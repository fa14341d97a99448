/*
 * Remembers which of two session folders is selected and opens a folder chooser on it; select
 * returns this so that calls can be chained.
 */
package unnamed;

import java.io.File;

/**
 * The folders of a session: the data folder (0) and the folder whose files the sync import lists (1).
 * A selected folder is chosen again with a folder chooser.
 */
public class Navigator {
	private final AppSession session;
	private int selected;

	Navigator(AppSession session) {
		this.session = session;
	}

	public Navigator select(int index) {
		selected = index;
		return this;
	}

	/** Lets the user choose the selected folder. */
	public void show() {
		// Any index other than 1 starts the chooser at the session root.
		final File current = selected == 1 ? session.getPath().toFile() : session.getRoot().toFile();
		final FileChooser2 chooser = FileChooser2.createDirectoryChooser(null, current.getPath(), "");
		chooser.show();
		// Only folder 1 is stored back, as the sync path; a null answer from the chooser changes
		// nothing.
		if (chooser.getFile() != null && selected == 1) {
			session.setSyncPath(chooser.getFile().toPath());
		}
	}
}
