/*
 * Holds a label and an EnumItem value. setValue can also notify the observers keyed by the label
 * and refresh the application.
 */
package unnamed;

/** A display setting of a kind of quantity: its label and the unit it is shown in. */
public class Setting {

	private final String label;
	private EnumItem value;

	public Setting(String label, EnumItem value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public EnumItem getValue() {
		return value;
	}

	/** Sets the unit; with {@code notify}, the views that show such values are redrawn. */
	public void setValue(EnumItem value, boolean notify) {
		this.value = value;
		// Observers keyed by the label are told first, and then the whole application refreshes.
		// Without an application instance the refresh is skipped, but the notification still goes
		// out.
		if (notify) {
			Locales.notifyObservers(label);
		}
		if (notify && Application.getInstance() != null) {
			Application.getInstance().refresh();
		}
	}
}
