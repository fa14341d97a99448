/*
 * Swing action that flips the display flag on the toolbar panel's owner by setting the negation of
 * its current value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleDisplayAction extends AbstractAction {

  final ToolBarPanel owner;

  ToggleDisplayAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.setDisplayEnabled(!owner.owner.isDisplayEnabled());
  }
}
