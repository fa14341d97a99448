package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmSelectionAction extends AbstractAction {

    final SelectionContext owner;

    ConfirmSelectionAction(SelectionContext owner, String name) {
        super(name);
        this.owner = owner;
    }

    /**
     * Refreshes the owner and passes its selection on, or null if the owner no longer accepts it.
     * @param e An ActionEvent.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        SelectedItem selection = this.owner.getSelection();
        this.owner.refresh();
        if (!this.owner.accepts((Object) selection)) {
            selection = null;
        }
        AppContext2.get().setSelection(this.owner, selection);
    }
}
