package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel that shows an image fitted to its size (on a background colour), with markers on points of the
 * image; named by its label, with its hint as tool tip.
 */
class ImagePanel extends JPanel implements MouseListener, MouseMotionListener {

    private BufferedImage image;
    private final Color background;
    private final List<Marker> markers = new ArrayList<>();

    ImagePanel(BufferedImage image) {
        this(image, "", "");
    }

    ImagePanel(BufferedImage image, String label, String hint) {
        this(image, label, hint, Color.black);
    }

    ImagePanel(BufferedImage image, String label, String hint, Color background) {
        this.image = image;
        this.background = background;
        setName(label);
        setToolTipText(hint.isEmpty() ? null : hint);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    public BufferedImage getImage() {
        return image;
    }

    /** Puts {@code marker} at {@code index} of the markers shown; with {@code repaint} shows it at once. */
    public void addMarker(int index, Marker marker, boolean repaint) {
        markers.add(Math.min(index, markers.size()), marker);
        if (repaint) {
            repaint();
        }
    }

    public void clearMarkers() {
        markers.clear();
        repaint();
    }

    /** The image's size, unless a size was set. */
    @Override
    public Dimension getPreferredSize() {
        if (image == null || isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        final java.awt.Insets insets = getInsets();
        return new Dimension(image.getWidth() + insets.left + insets.right, image.getHeight() + insets.top + insets.bottom);
    }

    /** How the image's pixels map to the panel's: scaled to fit, at the top left. */
    public AffineTransform getTransform() {
        if (image == null) {
            return new AffineTransform();
        }
        final Dimension fitted = ImageUtil.fit(image.getWidth(), image.getHeight(), getSize());
        return AffineTransform.getScaleInstance((double) fitted.width / image.getWidth(), (double) fitted.height / image.getHeight());
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        update(g);
    }

    /** Draws the image and its markers. */
    @Override
    public void update(Graphics g) {
        if (this.image == null) {
            return;
        }
        Dimension panelSize = this.getSize();
        Dimension dimension = ImageUtil.fit(this.image.getWidth(), this.image.getHeight(), panelSize);
        int width = this.image.getWidth();
        int height = this.image.getHeight();
        g.drawImage(this.image, 0, 0, dimension.width, dimension.height, 0, 0, width, height, background, null);
        final AffineTransform transform = getTransform();
        g.setColor(Color.red);
        for (Marker marker : markers) {
            final Point2D at = transform.transform(new Point2D.Double(marker.getPosition().x, marker.getPosition().y), null);
            final int x = (int) at.getX();
            final int y = (int) at.getY();
            g.drawLine(x - 6, y, x + 6, y);
            g.drawLine(x, y - 6, x, y + 6);
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    }

    @Override
    public void mouseMoved(MouseEvent event) {
    }
}
