/*
 * A header strip with a white background and a one-pixel light gray line along its bottom; the
 * no-argument form is opaque, and passing false lets the parent show through.
 */
package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** The strip at the top of a dialog, white with a line below, optionally transparent. */
public class BannerPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public BannerPanel() {
		this(true);
	}

	public BannerPanel(boolean opaque) {
		setOpaque(opaque);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
	}
}
