/*
 * Swing action that flips the highlight flag on the toolbar panel's owner, then refreshes its view
 * by calling refreshView with false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleHighlightAction extends AbstractAction {

  final ToolBarPanel owner;

  ToggleHighlightAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.setHighlightEnabled(!owner.owner.isHighlightEnabled());
    owner.owner.refreshView(false);
  }
}
