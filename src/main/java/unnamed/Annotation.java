/*
 * A RootItem holding one text, which is empty until it is set.
 */
package unnamed;

/** A dated note of a page: its text and the time it covers. */
public class Annotation extends RootItem {
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
