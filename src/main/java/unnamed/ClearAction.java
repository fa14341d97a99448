/*
 * Swing action that, when triggered, calls clear on the object reached through the toolbar panel's
 * owner field.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction {

  final ToolBarPanel owner;

  ClearAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.clear();
  }
}
