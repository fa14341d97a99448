/*
 * Preference tabs whose declaration order is their tab index. Each constant's lower-case name keys
 * both its title message and its icon; for SHARING the key is "settings.tab.sharing".
 */
package unnamed;

import javax.swing.Icon;

/** The tabs of the preferences dialog, in their order: each with its title and icon. */
public enum SettingsTab {
	GENERAL, SHARING, BINDINGS, INTERFACE, SYSTEM;

	/** The tab at {@code index}, or null for an index that is none. */
	public static SettingsTab fromIndex(int index) {
		// Index 0 gives GENERAL and index 4 gives SYSTEM; -1 or 5 gives null.
		return index >= 0 && index < values().length ? values()[index] : null;
	}

	public String getTitle() {
		return Messages.get("settings.tab." + getIconName());
	}

	/** The name of the tab's icon (null when there is none). */
	public String getIconName() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}

	public Icon getIcon() {
		return IconLoader.getIcon("settings", getIconName(), 24);
	}
}
