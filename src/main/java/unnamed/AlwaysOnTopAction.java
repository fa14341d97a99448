/*
 * Swing action that keeps the owning main window on top exactly while its always-on-top checkbox
 * is selected, reading the box on each trigger.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction extends AbstractAction {

  final MainWindow2 owner;

  AlwaysOnTopAction(MainWindow2 owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.setAlwaysOnTop(owner.alwaysOnTopBox.isSelected());
  }
  
}
