/*
 * Callbacks fired when a model is added or removed, each given a ModelEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ModelListener extends EventListener {

    public abstract void onModelAdded(ModelEvent evt);

    public abstract void onModelRemoved(ModelEvent evt);

}
