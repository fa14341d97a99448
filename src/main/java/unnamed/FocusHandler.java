/*
 * Focus listener for a filter panel's search field that clears the placeholder text when the field
 * gains focus and restores it, in grey, when focus leaves an empty field.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Takes the placeholder out of a filter panel's search field while it has the focus, and puts it back when empty. */
class FocusHandler extends FocusAdapter {

	private final FilterPanel panel;

	FocusHandler(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Only the exact placeholder text is cleared, so a real query survives refocusing; the
		// text colour falls back to black when the panel sets none.
		if (panel.searchField.getText().equals(panel.placeholder)) {
			panel.searchField.setText("");
			panel.searchField.setForeground(panel.textColor == null ? Color.BLACK : panel.textColor);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (panel.searchField.getText().isEmpty()) {
			panel.searchField.setText(panel.placeholder);
			panel.searchField.setForeground(Color.GRAY);
		}
	}
}
