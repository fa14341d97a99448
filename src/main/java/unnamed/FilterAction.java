/*
 * A Swing action that, when fired, asks its search window to refresh its selection, passing true
 * each time.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the search window's selection again, loading it into the viewer. */
class FilterAction extends AbstractAction {

  final SearchFrame owner;

  FilterAction(SearchFrame owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.refreshSelection(true);
  }
}
