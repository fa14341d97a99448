package unnamed;

/** A tool that the user selects something with: it refreshes what it offers, and says what it accepts. */
public interface SelectionContext {

	/** Reads what can be selected again. */
	void refresh();

	/** True when {@code selection} can be this tool's selection. */
	boolean accepts(Object selection);

	/** What the tool has selected, or null. */
	SelectedItem getSelection();

	/** Takes what the user gave in the 3D view (a picked point). */
	void handleInput(ToolInput input);

	/** True when the tool has all it needs. */
	boolean isComplete();

	/** The points taken so far. */
	int pointCount();

	/** What the tool came to, once complete; null before. */
	Object getResult();
}
