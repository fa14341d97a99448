/*
 * Swing action that flips the show flag on the toolbar panel's owner, then refreshes its view by
 * calling refreshView with false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleShowAction extends AbstractAction {

  final ToolBarPanel owner;

  ToggleShowAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.setShowEnabled(!owner.owner.isShowEnabled());
    owner.owner.refreshView(false);
  }
}
