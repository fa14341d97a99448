/*
 * Each constant holds a message key for its label and an icon name; getLabel wraps the key in a
 * new Messages on every call.
 */
package unnamed;

/** What a selection menu does with the selected items in a view: locate, show, hide or isolate them. */
public enum VisibilityAction {
	LOCATE("action.locate", "locate"), SHOW("action.show", "show"), HIDE("action.hide", "hide"),
	/**
	 * UNKNOWN has an empty icon name.
	 */
	ISOLATE("action.isolate", "isolate"), UNKNOWN("action.other", "");

	private final String label;
	private final String icon;

	VisibilityAction(String label, String icon) {
		this.label = label;
		this.icon = icon;
	}

	public Messages getLabel() {
		return new Messages(label);
	}

	public String getIcon() {
		return icon;
	}
}
