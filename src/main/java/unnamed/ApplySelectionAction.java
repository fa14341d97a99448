/*
 * Swing action that refreshes its SelectionContext, then makes the app's current notification the
 * owner's selection, or null if the owner rejects it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplySelectionAction extends AbstractAction {

    final SelectionContext owner;

    ApplySelectionAction(SelectionContext owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Refreshing first means accepts sees the updated state.
        this.owner.refresh();
        AppContext2 currentContext = AppContext2.get();
        AddNotification notification = currentContext.getNotification();
        if (!this.owner.accepts((Object) notification)) {
            notification = null;
        }
        currentContext.setSelection(this.owner, notification);
    }
}
