/*
 * Passes any item a window asks for straight to the application-wide selection model; the asking
 * component plays no part.
 */
package unnamed;

import java.awt.Component;

/** Takes the requests that the document's windows make about an item (a file or a group): the item is selected. */
public class RequestHandler {

	/** Selects {@code item}, which the window {@code from} asked for. */
	public void handle(Object item, Component from) {
		AppContext2.getSelectionModel().select(item);
	}
}
