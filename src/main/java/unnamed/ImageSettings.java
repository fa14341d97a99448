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
}
