/*
 * Action that flips the search frame's flag One and then refreshes its selection with false; the
 * flag changes first so the refresh sees its new value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Turns the search window's scope flag One on or off and shows its selection again. */
class ItemToggleAction extends AbstractAction {

  final SearchFrame owner;

  ItemToggleAction(SearchFrame owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.setFlagOne(!owner.isFlagOne());
    owner.refreshSelection(false);
  }
}
