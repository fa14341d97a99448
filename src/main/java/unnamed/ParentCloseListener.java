/*
 * Each locale change marks the settings dialog as changed. Once the dialog is no longer
 * displayable, as after dispose, the next change removes this listener from Locales and marks
 * nothing.
 */
package unnamed;

import java.util.Locale;
import java.util.function.Consumer;

/** Tells the preferences dialog that the locale changed, until the dialog is closed: then it stops listening. */
class ParentCloseListener implements Consumer<Locale> {

	private final SettingsDialog2 owner;

	ParentCloseListener(SettingsDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void accept(Locale locale) {
		if (!owner.isDisplayable()) {
			Locales.removeListener(this);
			return;
		}
		owner.markChanged();
	}
}
