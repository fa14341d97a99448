package unnamed;

/** Helpers of the selection menus. */
public final class SelectionUtils {

	private SelectionUtils() {
	}

	/** The name of what is selected, or null when nothing is. */
	public static String getText() {
		final Object selected = AppContext2.getSelection();
		return selected == null ? null : selected instanceof AddNotification item ? item.getName() : selected.toString();
	}
}
