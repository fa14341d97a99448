/*
 * Swing action that, when triggered, calls exportSelection on the owning main window and does
 * nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction2 extends AbstractAction {

  final MainWindow2 owner;
  
  RefreshAction2(MainWindow2 owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.exportSelection();
  }
  
}
