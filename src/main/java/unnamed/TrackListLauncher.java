/*
 * Opens a track list frame for the current Guard with a new Tile built from an empty string, and
 * shows it at once.
 */
package unnamed;

/** Opens the point list of a new track of the open document (or of a new one). */
class TrackListLauncher implements Runnable {
	@Override
	public void run() {
		final Guard document = Guard.current();
		new TrackListFrame(document, new Tile("")).setVisible(true);
	}
}
