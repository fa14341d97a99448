/*
 * Keeps the parent window's focused flag in step with this listener's window, setting it true on
 * focus gain and false on loss.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener {
  final MainWindow2 parent;

  FocusTracker(MainWindow2 mainWindow2) {
    parent = mainWindow2;
  }

  @Override
  public void windowGainedFocus(WindowEvent windowEvent) {
    parent.focused = true;
  }

  @Override
  public void windowLostFocus(WindowEvent windowEvent) {
    parent.focused = false;
  }
}
