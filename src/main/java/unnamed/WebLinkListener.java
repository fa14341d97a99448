/*
 * A mouse click opens the stored URL through AboutDialog.openBrowser, passing the owner's title
 * and the build info.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on the About dialog's web link opens the web page in the browser. */
class WebLinkListener extends MouseAdapter {

	final AboutDialog owner;
	private final String url;

	WebLinkListener(AboutDialog owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			AboutDialog.openBrowser(url, owner.getTitle(), BuildInfo.getBuildInfo());
		} catch (java.io.IOException | java.net.URISyntaxException | RuntimeException ex) {
			Log.logger.error(ex.getMessage());
		}
	}
}
