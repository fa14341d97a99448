/*
 * Single-method callback receiving a ChangeEvent3; extends the EventListener marker interface.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {
    void onChanged(ChangeEvent3 event);
}
