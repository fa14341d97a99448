/*
 * Acts on every focus gain, whatever its cause, and keeps nothing but the dialog.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Selects the key field's text when it gets the focus, so a pasted key replaces it. */
public class TextFieldFocusHandler extends FocusAdapter {
	private final KeyEntryDialog dialog;

	public TextFieldFocusHandler(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		dialog.getEnteredKey.selectAll();
	}
}
