/*
 * Component listener that recenters the AboutDialog over its parentWindow each time the dialog is
 * shown; hiding it does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PopupVisibilityAdapter extends ComponentAdapter {
  final AboutDialog owner;

  PopupVisibilityAdapter(AboutDialog owner) {
    this.owner = owner;
  }

  @Override
  public void componentShown(ComponentEvent e) {
    owner.setLocationRelativeTo(owner.parentWindow);
  }

  @Override
  public void componentHidden(ComponentEvent e) {
  }
}
