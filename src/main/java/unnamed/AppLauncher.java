/*
 * Opens a record frame on a new track of a new page, reusing the open main window or making one,
 * and shows it after initialize().
 */
package unnamed;

/** Opens the absence records of a new track of the open document (or of a new one). */
class AppLauncher implements Runnable {
	@Override
	public void run() {
		// The window's controller id names the page, so a main window must exist before the track
		// is built.
		final MainWindow3 window = MainWindow3.getInstance() != null ? MainWindow3.getInstance() : new MainWindow3("");
		final RecordFrame frame = new RecordFrame("", window,
				new Track(new Page(window.getController().getId(), "", "", System.currentTimeMillis(), null)));
		// initialize() runs before setVisible so the frame is filled before it first shows.
		frame.initialize();
		frame.setVisible(true);
	}
}
