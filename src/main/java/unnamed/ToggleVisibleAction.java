/*
 * Swing action that flips the visible option on the toolbar panel's owner by setting the negation
 * of its current value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleVisibleAction extends AbstractAction {

  final ToolBarPanel owner;

  ToggleVisibleAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.setVisibleOption(!owner.owner.isVisibleOption());
  }
}
