/*
 * Bundles a menu extension object with a new path helper, and forwards selection to the
 * application-wide selection model.
 */
package unnamed;

/**
 * What a scene element's menu works in: the extension (a plug-in object that may give the whole
 * menu), the helper that adds items to the path, and the selection.
 */
public class MenuContext {

	private final Object extension;
	private final PathHelper helper = new PathHelper();

	public MenuContext(Object extension) {
		this.extension = extension;
	}

	public Object getExtension() {
		return extension;
	}

	public PathHelper getHelper() {
		return helper;
	}

	/** Selects {@code item}. */
	public void select(Object item) {
		// Uses the static selection model rather than any state of this context, so every context
		// selects in the same place.
		AppContext2.getSelectionModel().select(item);
	}

	/** The items added to the path, in their order. */
	public static class PathHelper {

		/**
		 * Keeps insertion order and duplicates, and getItems hands out this live list.
		 */
		private final java.util.List<Object> items = new java.util.ArrayList<>();

		public void addPathItems(java.util.List<?> added) {
			items.addAll(added);
		}

		public void addItem(Object item) {
			items.add(item);
		}

		public java.util.List<Object> getItems() {
			return items;
		}
	}
}
