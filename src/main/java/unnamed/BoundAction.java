/*
 * Action tied to a DialogController: when fired it calls the controller's handleSelection, but
 * only while the controller's selector has a selection; otherwise it does nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class BoundAction extends ComponentAction {

    final DialogController owner;

    BoundAction(DialogController owner, Object command, String iconId, Component component) {
        super(command, iconId, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.selector.getSelected() != null) {
            owner.handleSelection();
        }
    }
}
