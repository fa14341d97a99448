package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class LayoutPanel extends JPanel {
final PanelHost owner;
	private static final long serialVersionUID = -5480653629449387824L;

	LayoutPanel(PanelHost host) {
		super();
		this.owner = host;
	}

	@Override
	public void doLayout() {
		owner.content.setMinimumSize(new Dimension(owner.container.getWidth() - 25, 25));
		super.doLayout();
	}
}
