/*
 * Offers each language code of the installed locales once, sorted by the TreeSet, and preselects
 * the language of the system default locale.
 */
package unnamed;

import java.util.Locale;
import java.util.TreeSet;

import javax.swing.JComboBox;

/**
 * A choice of the language of the user interface (language codes).
 */
public class LanguageBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	public LanguageBox() {
		final TreeSet<String> languages = new TreeSet<>();
		for (Locale locale : Locale.getAvailableLocales()) {
			// The root locale has an empty language, so it is left out.
			if (!locale.getLanguage().isEmpty()) {
				languages.add(locale.getLanguage());
			}
		}
		for (String language : languages) {
			addItem(language);
		}
		setDefaultLanguage(Locale.getDefault().getLanguage());
	}

	/** Selects {@code language} when it is offered. */
	public void setDefaultLanguage(String language) {
		// A non-editable JComboBox ignores a value that is not in its list, so the previous
		// selection stays.
		setSelectedItem(language);
	}

	/** The chosen language code. */
	public String getLanguage() {
		return (String) getSelectedItem();
	}
}
