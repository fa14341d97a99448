/*
 * Shows an account's analysis as a report titled with the account's name and label.
 */
package unnamed;

/** The analysis of a project: what its groups hold, shown as a report. */
public final class ProjectTool {

	private ProjectTool() {
	}

	public static void run(Account account) {
		// A null account shows nothing.
		if (account != null) {
			Application.getInstance().showReport(new Messages(account.getName(false)), new Messages(account.getLabel()),
					new Analyzer().describe(account));
		}
	}
}
