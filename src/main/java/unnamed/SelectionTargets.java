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

	@Override
	public String toString() {
		return name;
	}
}
