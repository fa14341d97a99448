/*
 * Forwards focus changes of the owner dialog's window to its focusHandler: losing focus calls
 * deactivate and gaining focus calls activate, each time passing the dialog itself.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler2 implements WindowFocusListener {
    final BaseEditorDialog owner;

    WindowFocusHandler2(BaseEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        owner.focusHandler.deactivate(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        owner.focusHandler.activate(owner);
    }
}
