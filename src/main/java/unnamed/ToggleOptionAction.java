/*
 * Swing action that flips the option flag on the toolbar panel's owner and calls updateOptions
 * only after the new value is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleOptionAction extends AbstractAction {

  final ToolBarPanel owner;

  ToggleOptionAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.setOptionEnabled(!owner.owner.isOptionEnabled());
    owner.owner.updateOptions();
  }
}
