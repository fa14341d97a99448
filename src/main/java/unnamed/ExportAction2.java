/*
 * Swing action that passes the file selected in the owner toolbar's view to
 * ActionHelper.showDialog, along with the session directory and frame from the shared AppContext.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportAction2 extends AbstractAction {

  final FileToolBarPanel owner;

  /** identifier required for serialization */
  private static final long serialVersionUID = 1L;
  
  ExportAction2(FileToolBarPanel owner, String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    AppContext c = AppContext.getInstance();
    ActionHelper.showDialog(owner.getView().getSelectedFile(), c.getSession().getDirectory(), c.getFrame());
  }

}
