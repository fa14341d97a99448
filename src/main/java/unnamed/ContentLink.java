/*
 * A notification item that owns one LinkActions object for its whole life and returns that same
 * object each time.
 */
package unnamed;

/** An item of one of the kinds that documents number (DocumentFactory registers it), and what it does in a viewer. */
public class ContentLink extends AddNotification {

	private final LinkActions actions = new LinkActions();

	public LinkActions getActions() {
		return actions;
	}
}
