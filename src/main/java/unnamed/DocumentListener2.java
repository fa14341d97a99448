/*
 * Re-runs the scene builder dialog's input checks on every edit of the watched text, whether text
 * is added, removed or restyled.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the scene builder's inputs again when its source path changes. */
public class DocumentListener2 implements DocumentListener {

	private final MainDialog dialog;

	public DocumentListener2(MainDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.validateInputs();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.validateInputs();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.validateInputs();
	}
}
