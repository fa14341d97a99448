/*
 * A named check with a display mode. all() lists the targets that the rule manager has loaded, and
 * stateFor turns the display mode into a button state.
 */
package unnamed;

/** A target that a rules file declares: a rule of its own, with the way it shows. */
public class SelectionTargets implements Check {

	private final String name;
	private final DisplayMode displayMode;

	public SelectionTargets(String name, DisplayMode displayMode) {
		this.name = name;
		this.displayMode = displayMode;
	}

	public String name() {
		return name;
	}

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	/** The targets of the loaded rules. */
	public static java.util.stream.Stream<SelectionTargets> all() {
		return RuleManager.getInstance().getItems();
	}

	public String label() {
		return name;
	}

	/** How the target shows among an item's properties: enabled when shown, else hidden. */
	public ButtonState stateFor(CheckFactory item) {
		// Only DisplayMode.SHOW gives ENABLED; every other mode, null included, gives HIDDEN.
		return displayMode == DisplayMode.SHOW ? ButtonState.ENABLED : ButtonState.HIDDEN;
	}

	@Override
	public String toString() {
		return name;
	}
}
