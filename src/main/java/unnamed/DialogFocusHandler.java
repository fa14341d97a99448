package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DialogFocusHandler implements WindowFocusListener {

  final TrackListFrame dialog;

  private final Guard controller;
  

  DialogFocusHandler(TrackListFrame dialog, Guard controller) {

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
