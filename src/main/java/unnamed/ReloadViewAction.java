/*
 * Swing action that calls reloadView on the object reached through the toolbar panel's owner field
 * when triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadViewAction extends AbstractAction {

  final ToolBarPanel owner;

  ReloadViewAction(ToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.owner.reloadView();
  }
}
