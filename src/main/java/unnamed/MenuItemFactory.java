/*
 * Wraps a label, icon, action and check state into an enabled or disabled CommandItem. The label
 * becomes a Messages key, so its text is looked up when read and falls back to the label itself.
 */
package unnamed;

/** Makes the entries of the planner's context menus. */
public final class MenuItemFactory {

	private MenuItemFactory() {
	}

	/** An entry named {@code label} that runs {@code action}; {@code checked} shows it ticked. */
	public static ScanResult create(String label, String icon, boolean enabled, boolean checked, Runnable action) {
		final CommandItem item = new CommandItem(new Messages(label), checked, icon, action);
		item.setEnabled(enabled);
		return item;
	}
}
