/*
 * Gives the tool panels' actions the running AppContext3 instance through one static call.
 */
package unnamed;

/** Where the tool panels' actions run: the running context. */
public final class ActionContext {

	private ActionContext() {
	}

	public static AppContext3 current() {
		return AppContext3.getInstance();
	}
}
