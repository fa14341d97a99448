/*
 * Copies the visible rectangle of the owning view's scroll pane into its viewportBounds on each
 * change event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportListener implements ChangeListener {

    final TimelineView owner;

    ViewportListener(TimelineView view) {
        super();
        owner = view;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // While no scroll pane is set, the previous bounds are kept.
        if (owner.scrollPane != null) {
            owner.viewportBounds = owner.scrollPane.getViewport().getViewRect();
        }
    }
}
