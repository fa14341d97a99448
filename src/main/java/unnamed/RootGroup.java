/*
 * Differs from RootItem only in isGroup, which here answers true.
 */
package unnamed;

/** A row of the plan that holds other rows. */
public class RootGroup extends RootItem {

	@Override
	public boolean isGroup() {
		return true;
	}
}
