/*
 * Ties the filter field's text to the import dialog's table: any insert, removal or attribute
 * change refreshes the table. The three callbacks do the same thing, so every kind of edit
 * refilters it.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Runs the sync import's filter again as its filter text changes. */
class DocumentChangeListener implements DocumentListener {
	private final ImportDialog2 dialog;

	DocumentChangeListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.refreshTable();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.refreshTable();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.refreshTable();
	}
}
