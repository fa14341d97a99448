/*
 * Holds the fixed text of one legend entry, set once and read back unchanged.
 */
package unnamed;

/** An entry of the timeline's legend. */
public class LegendItem {
	private final String text;

	public LegendItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
