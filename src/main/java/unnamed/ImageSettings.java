package unnamed;

/** The image settings of a view, refreshed from the account's settings. */
public class ImageSettings {

	private Account account;

	public void update(Account account) {
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}

	/** The settings of a view that has none of its own. */
	public static final ImageSettings DEFAULT = new ImageSettings();
}
