package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {

    private BufferedImage image;

    ImagePanel(BufferedImage image) {
        this.image = image;
    }

    /** A panel named {@code label} with {@code hint} as its tool tip. */
    ImagePanel(BufferedImage image, String label, String hint) {
        this(image);
        setName(label);
        setToolTipText(hint.isEmpty() ? null : hint);
    }

    /** Shows {@code image}, or nothing for null. */
    public void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (this.image == null) {
            return;
        }
        Dimension panelSize = this.getSize();
        Dimension dimension = ImageUtil.fit(this.image.getWidth(), this.image.getHeight(), panelSize);
        int width = this.image.getWidth();
        int height = this.image.getHeight();
        g.drawImage(this.image, 0, 0, dimension.width, dimension.height, 0, 0, width, height, Color.black, null);
    }
}
