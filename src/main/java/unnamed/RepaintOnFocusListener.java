/*
 * Repaints the parent of a TimelineView each time it gains focus and ignores focus loss; the view
 * must have a parent by then.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class RepaintOnFocusListener implements FocusListener {

    final TimelineView component;

    RepaintOnFocusListener(TimelineView view) {
        this.component = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        component.getParent().repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
