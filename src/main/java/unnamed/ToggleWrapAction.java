/*
 * Swing action that flips the wrap flag on the toolbar panel's owner, then refreshes its view by
 * calling refreshView with false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleWrapAction extends AbstractAction {

  final ToolBarPanel owner;

  ToggleWrapAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.setWrapEnabled(!owner.owner.isWrapEnabled());
    owner.owner.refreshView(false);
  }
}
