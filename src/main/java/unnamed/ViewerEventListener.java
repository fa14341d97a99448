/*
 * Receives each ViewerEvent through its single method, handleEvent.
 */
package unnamed;

/** Is told of the events of a viewer. */
public interface ViewerEventListener {

	void handleEvent(ViewerEvent event);
}
