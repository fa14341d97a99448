/*
 * Static check of whether AppContext2 holds an account; the class is never instantiated.
 */
package unnamed;

/** The user of the program: logged in while a project is open. */
public final class UserInfo {

	private UserInfo() {
	}

	public static boolean isLoggedIn() {
		return AppContext2.getAccount() != null;
	}
}
