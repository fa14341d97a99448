/*
 * Opens the desktop mail program with a new message to a fixed address when the component it
 * listens to is clicked.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the About dialog's mail link opens a new mail to the address in the mail program. */
class MailLinkListener extends MouseAdapter {

	final AboutDialog owner;
	private final String address;

	MailLinkListener(AboutDialog owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			// Does nothing on platforms without desktop support or without the mail action.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				// The three-part URI constructor quotes characters that are not legal in a URI, so
				// the address need not be escaped beforehand.
				Desktop.getDesktop().mail(new java.net.URI("mailto", address, null));
			}
		} catch (java.io.IOException | java.net.URISyntaxException ex) {
			// Only the message is logged, without the stack trace; the click otherwise has no
			// effect.
			Log.logger.error(ex.getMessage());
		}
	}
}
