package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImagePanel extends JPanel {

    private final BufferedImage image;

    ImagePanel(BufferedImage image) {
        this.image = image;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Dimension panelSize = this.getSize();
        Dimension dimension = ImageUtil.fit(this.image.getWidth(), this.image.getHeight(), panelSize);
        int width = this.image.getWidth();
        int height = this.image.getHeight();
        g.drawImage(this.image, 0, 0, dimension.width, dimension.height, 0, 0, width, height, Color.black, null);
    }
}
