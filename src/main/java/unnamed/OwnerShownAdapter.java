/*
 * Holds an owner component but reacts to no component events, since componentShown has an empty
 * body.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OwnerShownAdapter extends ComponentAdapter {
    final OwnerComponent owner;
    
    OwnerShownAdapter(final OwnerComponent owner) {
        this.owner = owner;
    }
    
    @Override
    public void componentShown(ComponentEvent componentEvent) {
    }
}
