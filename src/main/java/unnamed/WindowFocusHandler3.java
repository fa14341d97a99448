/*
 * On gaining focus, releases the owner's renderer context if a renderer exists, then always
 * refreshes the owner; losing focus does nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler3 implements WindowFocusListener {
    final MainWindow3 owner;

    WindowFocusHandler3(MainWindow3 ow) {
        this.owner = ow;
    }

    @Override
    public void windowGainedFocus(WindowEvent windowEvent) {
        if (this.owner.renderer != null) {
            this.owner.renderer.context().release();
        }
        this.owner.refresh();
    }

    @Override
    public void windowLostFocus(WindowEvent windowEvent) {
    }
}
