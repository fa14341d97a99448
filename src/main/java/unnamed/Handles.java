/*
 * Keeps one shared empty handle list, so items without handles need not allocate their own.
 */
package unnamed;

/** Handle lists of the scene items. */
public final class Handles {

	/** No handles. */
	public static final Handle[] NONE = new Handle[0];

	private Handles() {
	}
}
