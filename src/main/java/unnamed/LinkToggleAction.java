/*
 * Action for the search window: each call inverts flag Two and then refreshes the window's
 * selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Turns the search window's scope flag Two on or off and shows its selection again. */
class LinkToggleAction extends AbstractAction {

  final SearchFrame owner;

  LinkToggleAction(SearchFrame owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.setFlagTwo(!owner.isFlagTwo());
    // The refresh runs after the flag flips, so the selection reflects the new scope.
    owner.refreshSelection(false);
  }
}
