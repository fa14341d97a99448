/*
 * Opens a new frame holding a fresh SettingsPanel3 at its preferred size; closing that frame
 * disposes only the frame.
 */
package unnamed;

import javax.swing.JFrame;

/** Shows the settings panel of {@link SettingsPanel3#main} in a window of its own. */
class PanelLauncher implements Runnable {

	@Override
	public void run() {
		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(new SettingsPanel3());
		frame.pack();
		frame.setVisible(true);
	}
}
