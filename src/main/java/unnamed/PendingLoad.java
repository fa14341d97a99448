/*
 * Pairs an account with an action on a DocumentWriter. run hands its writer to the action, and
 * does nothing when the action is null.
 */
package unnamed;

import java.util.function.Consumer;

/** A load queued for a document of an account. */
public class PendingLoad {

	private final Account account;
	private final Consumer<DocumentWriter> action;

	public PendingLoad(Account account, Consumer<DocumentWriter> action) {
		this.account = account;
		this.action = action;
	}

	public Account getAccount() {
		return account;
	}

	void run(DocumentWriter writer) {
		if (action != null) {
			action.accept(writer);
		}
	}
}
