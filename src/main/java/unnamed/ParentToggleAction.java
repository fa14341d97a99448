/*
 * Flips the owner's flag three and then refreshes its selection with false; the flag is set first
 * so that the refresh sees the new value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Turns the search window's scope flag Three on or off and shows its selection again. */
class ParentToggleAction extends AbstractAction {

  final SearchFrame owner;

  ParentToggleAction(SearchFrame owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.setFlagThree(!owner.isFlagThree());
    owner.refreshSelection(false);
  }
}
