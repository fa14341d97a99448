/*
 * A panel that only keeps the settings panel it belongs to, in a package-visible field.
 */
package unnamed;

import javax.swing.JPanel;

/** The extended section of the records frame, shown while its toggle is on. */
class ExtendedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final SettingsPanel owner;

	ExtendedPanel(SettingsPanel owner) {
		this.owner = owner;
	}
}
