/*
 * Holds a pop-up's optional title, its message and an overlay flag, and joins the title and
 * message into one text. withOverlay returns the builder so calls can chain; setContent replaces
 * both parts at once.
 */
package unnamed;

/** The content of a pop-up: a title and a message, shown over the view or beside it. */
public class PopupBuilder {
	private boolean overlay;
	private Messages title;
	private Messages message;

	public PopupBuilder withOverlay(boolean overlay) {
		this.overlay = overlay;
		return this;
	}

	public void setContent(Messages title, Messages message) {
		this.title = title;
		this.message = message;
	}

	public boolean isOverlay() {
		return overlay;
	}

	/** The pop-up's text: its title (if any) above its message. */
	public String getText() {
		// A null message counts as empty, so a title "T" with no message gives "T\n", and neither
		// part gives "".
		final String text = message == null ? "" : message.toString();
		return title == null ? text : title + "\n" + text;
	}
}
