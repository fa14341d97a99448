/*
 * A single-method contract: an event exposes only its property map to its handlers.
 */
package unnamed;

/** What a task tells its handlers: the properties of the event. */
public interface Notification {

	PropertyMap getProperties();
}
