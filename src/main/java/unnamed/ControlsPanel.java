/*
 * A Swing panel made for a position panel, which the constructor receives but does not keep.
 */
package unnamed;

import javax.swing.JPanel;

/** The key-frame panel's controls (time, object, place), shown while the frame's item is moved. */
public class ControlsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ControlsPanel(PositionPanel owner) {
	}
}
