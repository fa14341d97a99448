/*
 * Swing action that calls refresh on its Reference owner each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction3 extends AbstractAction {

    final Reference owner;

    RefreshAction3(Reference owner, String name) {
    	super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A null owner throws NullPointerException here.
        owner.refresh();
    }
}
