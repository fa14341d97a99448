/*
 * Holds one report message's text; toString returns it, so lists and combo boxes show the message
 * itself.
 */
package unnamed;

/** A message of a job's report, of the level it was logged at. */
public class IssueConfig {

	private final String text;

	public IssueConfig(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
