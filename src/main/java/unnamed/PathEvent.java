/*
 * An event that carries nothing but its source, which listeners read through getSource.
 */
package unnamed;

import java.util.EventObject;

/** The path of its source (a path field) changed. */
public class PathEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public PathEvent(Object source) {
		super(source);
	}
}
