/*
 * A plain panel, given its NodeFrameEditor when it is constructed.
 */
package unnamed;

import javax.swing.JPanel;

/** The key-frame editor's panel of the node's place and type, shown while it is edited by hand. */
public class OptionsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public OptionsPanel(NodeFrameEditor owner) {
	}
}
