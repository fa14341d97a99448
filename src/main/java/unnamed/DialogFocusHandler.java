/*
 * Passes a window's focus changes to the focus manager obtained from the Guard: gaining focus
 * activates the dialog and losing focus deactivates it.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusHandler implements WindowFocusListener {

  final Window dialog;

  private final Guard controller;
  

  DialogFocusHandler(Window dialog, Guard controller) {

    this.dialog = dialog;
    this.controller = controller;
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
    controller.getFocusManager().deactivate(dialog);
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
    controller.getFocusManager().activate(dialog);
  }
}
