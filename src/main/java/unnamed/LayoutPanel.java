/*
 * Before each layout pass, sets the host dialog's message label to a minimum width 25 pixels less
 * than the host panel's current width and a height of 25.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class LayoutPanel extends JPanel {
final NumberFieldsDialog owner;
	private static final long serialVersionUID = -5480653629449387824L;

	LayoutPanel(NumberFieldsDialog host) {
		super();
		this.owner = host;
	}

	@Override
	public void doLayout() {
		owner.messageLabel.setMinimumSize(new Dimension(owner.panel.getWidth() - 25, 25));
		super.doLayout();
	}
}
