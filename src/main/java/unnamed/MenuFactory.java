package unnamed;

/** Makes the submenus of context menus. */
public final class MenuFactory {

	private MenuFactory() {
	}

	public static MenuNode createMenu(Messages label, String icon) {
		return new MenuNode(label, icon);
	}
}
