package unnamed;

/** A tool that the user selects something with: it refreshes what it offers, and says what it accepts. */
public interface SelectionContext {

	/** Reads what can be selected again. */
	void refresh();

	/** True when {@code selection} can be this tool's selection. */
	boolean accepts(Object selection);

	/** What the tool has selected, or null. */
	SelectedItem getSelection();
}
