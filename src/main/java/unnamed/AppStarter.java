/*
 * Opens a satellite frame on the current guarded document and shows it.
 */
package unnamed;

/** Opens the scenario editor on a new scenario of the open document (or of a new one). */
class AppStarter implements Runnable {
	@Override
	public void run() {
		final Guard document = Guard.current();
		new SatelliteFrame(document, null).setVisible(true);
	}
}
