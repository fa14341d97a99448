/*
 * Static helpers for the selection menus: the text of the current selection, the kind of view that
 * holds a component, and a context menu for a single scene element.
 */
package unnamed;

/** Helpers of the selection menus. */
public final class SelectionUtils {

	private SelectionUtils() {
	}

	/** The name of what is selected, or null when nothing is. */
	public static String getText() {
		final Object selected = AppContext2.getSelection();
		// A file item gives its own name; any other selected object gives its toString.
		return selected == null ? null : selected instanceof AddNotification item ? item.getName() : selected.toString();
	}

	/** The kind of the view that {@code component} belongs to; UNKNOWN when it is in none. */
	public static ViewMode getViewMode(java.awt.Component component) {
		for (Reference view : Application.getInstance().getViews()) {
			// Views are tried in the application's order, and the first one that contains the
			// component wins. A null component never matches and so yields UNKNOWN.
			if (component != null && javax.swing.SwingUtilities.isDescendingFrom(component, view)) {
				return view.getViewMode();
			}
		}
		return ViewMode.UNKNOWN;
	}

	/** The menu of the one scene element among {@code elements} (its own entries), or null. */
	public static MenuNode findNode(java.util.List<SceneItem> elements, java.awt.Component component) {
		// Null for an empty list, for more than one element, and for a single element that is not
		// a SceneElement.
		if (elements.size() != 1 || !(elements.get(0) instanceof SceneElement element)) {
			return null;
		}
		final MenuNode node = MenuFactory.createMenu(new Messages(element.getLabel()), null);
		node.addItems(new ItemMenuProvider(new MenuContext(PluginLoader2.instance), element).buildMenu(new ClickContext(component, element, new java.awt.Point())));
		return node;
	}
}
