/*
 * Asks for a date in a dialog and, once it is confirmed, applies it to the owner's summary panel
 * and outline view and then repaints the tabs. An unconfirmed dialog changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {
    final MainWindow3 owner;
    
    RefreshAction(final MainWindow3 owner, final String displayName) {
        super(displayName);
        this.owner = owner;
    }
    
    @Override public void actionPerformed(final ActionEvent e) {
        final DateTimeDialog dialog = new DateTimeDialog(2);
        if (!dialog.isConfirmed()) {
            return;
        }
        owner.getTabs();
        owner.summaryPanel.setDate(dialog.getDate());
        owner.outlineView.setDate(dialog.getDate());
        owner.getTabs().repaint();
    }
}
