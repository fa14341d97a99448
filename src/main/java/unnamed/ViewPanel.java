/*
 * Editor-dialog panel laid out by MigLayout in one column that grows and fills the width.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The panel of an editor dialog that shows what is edited, its parts one below the other. */
public class ViewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ViewPanel(BaseEditorDialog owner, byte kind) {
		super(new MigLayout("", "[grow,fill]", ""));
	}
}
