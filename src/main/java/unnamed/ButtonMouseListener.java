/*
 * Reveals the dialog's password while the mouse is held on the attached button. Pressing saves the
 * field's echo character and sets it to 0, which shows the text; releasing restores the saved
 * character.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** While the password dialog's eye button is held down, the password is shown in clear. */
public class ButtonMouseListener extends MouseAdapter {
	private final PasswordDialog dialog;
	private char echoChar;

	public ButtonMouseListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		echoChar = dialog.passwordField.getEchoChar();
		dialog.passwordField.setEchoChar((char) 0);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dialog.passwordField.setEchoChar(echoChar);
	}
}
