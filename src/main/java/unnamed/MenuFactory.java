/*
 * Static factories for submenus: a plain MenuNode, or a checkable ToggleMenuNode built from the
 * same label and icon. A helper appends entries to an existing list.
 */
package unnamed;

/** Makes the submenus of context menus. */
public final class MenuFactory {

	private MenuFactory() {
	}

	public static MenuNode createMenu(Messages label, String icon) {
		return new MenuNode(label, icon);
	}

	/** A submenu that can be checked. */
	public static MenuNode create(Messages label, String icon) {
		return new ToggleMenuNode(label, icon);
	}

	/** Adds {@code items} to {@code entries}. */
	public static void populate(java.util.List<ScanResult> entries, java.util.List<ScanResult> items) {
		entries.addAll(items);
	}
}
