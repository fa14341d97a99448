/*
 * Re-checks the key field after every document change, whether an insert, a removal or an
 * attribute change, and enables the confirm button only while the text holds something besides
 * whitespace.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the key dialog's confirm button once a key is typed. */
public class TextChangeListener implements DocumentListener {
	private final KeyEntryDialog dialog;

	public TextChangeListener(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	private void changed() {
		// trim drops surrounding whitespace, so a field holding only spaces leaves the button
		// disabled.
		dialog.confirmButton.setEnabled(!dialog.getEnteredKey.getText().trim().isEmpty());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		changed();
	}
}
