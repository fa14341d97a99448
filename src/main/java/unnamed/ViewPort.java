/*
 * Eagerly created singleton that supplies drawing constants for view handles; the marker size is
 * fixed at 8.
 */
package unnamed;

/** What the views draw their items' handles with. */
public final class ViewPort {

	private static final ViewPort instance = new ViewPort();

	private ViewPort() {
	}

	public static ViewPort getInstance() {
		return instance;
	}

	/** The size of a handle's marker, in pixels. */
	public int getMarkerSize() {
		return 8;
	}
}
