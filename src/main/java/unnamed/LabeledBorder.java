/*
 * A border that draws a component, typically a label, into the top edge of a host panel over an
 * inner border. It passes mouse events in that area on to the component. getBorderInsets makes the
 * top inset tall enough for the component. paintBorder draws the shifted inner border and records
 * where the component was painted, and the mouse handlers use that rectangle to decide which
 * events to forward.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class LabeledBorder implements Border, MouseListener, SwingConstants {

    /**
     * Horizontal gap in pixels between the host's left edge and the painted component.
     */
    int xOffset = 5;

    Component component;

    JComponent host;

    /**
     * Reset on every paint and null until the first one, so no events are forwarded before then.
     */
    Rectangle bounds;

    Border innerBorder;

    public LabeledBorder(Component component, JComponent host, Border border) {
        this.component = component;
        this.host = host;
        innerBorder = border;
        host.addMouseListener(this);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets insets = innerBorder.getBorderInsets(c);
        // Shifts the inner border down by half the extra top space so its line runs through the
        // component's middle. For example, an inner top of 2 and a component height of 16 give a
        // top inset of 16 and an offset of 7.
        int offset = (getBorderInsets(c).top - insets.top) / 2;
        innerBorder.paintBorder(c, g, x, y + offset, width, height - offset);
        g.setColor(host.getBackground());
        Dimension size = component.getPreferredSize();
        bounds = new Rectangle(xOffset, 0, size.width, size.height);
        SwingUtilities.paintComponent(g, component, (Container) c, bounds);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension size = component.getPreferredSize();
        Insets insets = innerBorder.getBorderInsets(c);
        insets.top = Math.max(insets.top, size.height);
        return insets;
    }

    /**
     * Shifting by xOffset makes host coordinates relative to the component; setBounds gives the
     * painted-only component the geometry its handlers see.
     */
    private void forwardMouseEvent(MouseEvent e) {
        if (bounds != null && bounds.contains(e.getX(), e.getY())) {
            Point p = e.getPoint();
            p.translate(-xOffset, 0);
            component.setBounds(bounds);
            component.dispatchEvent(
                    new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e.getClickCount(),
                            e.isPopupTrigger(), e.getButton()));
            if (!component.isValid()) { // component was updated.
                host.repaint();
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        forwardMouseEvent(e);
    }
}
