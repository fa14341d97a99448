/*
 * Shows one image loaded from a URL, drawn unscaled at the panel's top left. Images come from a
 * static per-URL cache, so panels given the same URL share one Image. setUrl replaces the image
 * and repaints.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class UrlImagePanel extends JPanel {
    private Image image;
    public int thumbWidth;
    public int thumbHeight;
    public int gap;
    private URL url;

    public URL getUrl() {
        return this.url;
    }

    public UrlImagePanel(URL url) {
        this.image = null;
        this.thumbWidth = 32;
        this.thumbHeight = 32;
        this.gap = 3;
        this.setOpaque(true);
        this.setUrl(url);
    }

    /**
     * With a null URL, or when Reference.pin() returns null, no image is kept and only the
     * background is painted.
     */
    public void setUrl(URL url) {
        MarkerState[] registries = Reference.pin();
        this.url = url;
        MarkerState[] registriesCopy = registries;
        if (url != null) {
            this.image = loadImage(url);
            if (registriesCopy == null) this.image = null;
        } else {
            this.image = null;
        }

        this.repaint();
    }

    /**
     * Toolkit.createImage returns at once and loads the pixels later. Entries stay cached for
     * every URL ever requested.
     */
    protected static Image loadImage(URL url) {
        Image cached = imageCache.get(url);
        if (cached == null) {
            cached = Toolkit.getDefaultToolkit().createImage(url);
            imageCache.put(url, cached);
        }

        return cached;
    }

    private static final Map<URL, Image> imageCache = new HashMap<>();

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Passing this panel as image observer repaints it as more of the image arrives.
        if (this.image != null) {
            g.drawImage(this.image, 0, 0, this);
        }

    }
}
