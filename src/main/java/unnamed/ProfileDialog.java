/*
 * A read-only text area that shows a profile's name on the first line, then its settings sorted by
 * key, one "key: value" per line. refresh rebuilds the text from the profile as it is now, so call
 * it after the settings change.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows a profile: its name and its settings, a line each. */
public class ProfileDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final Profile profile;
	private final JTextArea text = new JTextArea(12, 40);

	public ProfileDialog(Profile profile, String title, boolean modal) {
		setTitle(title);
		setModal(modal);
		this.profile = profile;
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		refresh();
		pack();
	}

	/** Shows the profile as it is now. */
	public void refresh() {
		final StringBuilder lines = new StringBuilder(profile.getName());
		// The TreeMap copy sorts by key without touching the profile's map; settings {b=2, a=1}
		// give "name\na: 1\nb: 2".
		for (Map.Entry<String, Object> setting : new TreeMap<>(profile.getSettings()).entrySet()) {
			lines.append('\n').append(setting.getKey()).append(": ").append(setting.getValue());
		}
		text.setText(lines.toString());
	}

	public void open() {
		// Positions the dialog relative to its owner before showing it; for a modal dialog,
		// setVisible blocks until the dialog closes.
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
