/*
 * Passes an ObjectEditorFrame's focus changes to the focus manager obtained from the Guard:
 * gaining focus activates the window and losing focus deactivates it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {

  final ObjectEditorFrame window;

  private final Guard controller;
  
  
  WindowFocusHandler(ObjectEditorFrame window, Guard controller) {
    this.window = window;
    this.controller = controller;
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
    controller.getFocusManager().deactivate(window);
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
    controller.getFocusManager().activate(window);
  }
}
