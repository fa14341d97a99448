package unnamed;

/**
 * The user's preferences: for saving documents (how they are validated and where they are registered),
 * and for editing in the views (what the transform tool does with the selection).
 */
public class Preferences {

	private static final Preferences instance = new Preferences();

	/** What dragging the selection does. */
	public PopupHandler transformMode = PopupHandler.DEFAULT;

	public static Preferences getInstance() {
		return instance;
	}

	/** Setting: the validation mode of saved documents (a {@link ValidationMode} name); default DEFAULT. */
	public static final String VALIDATION_PROPERTY = "app.validation";

	private final Repository repository = new Repository();

	public ValidationMode mode() {
		return ValidationMode.valueOf(System.getProperty(VALIDATION_PROPERTY, ValidationMode.DEFAULT.name()));
	}

	public Repository repository() {
		return repository;
	}

	private boolean disabled;
	private boolean redEnabled = true;
	private boolean greenEnabled = true;
	private boolean blueEnabled;

	/** True when the axis toggles (red X, green Y, blue Z) are switched off altogether. */
	public boolean isDisabled() {
		return disabled;
	}

	public boolean isRedEnabled() {
		return redEnabled;
	}

	public void setRedEnabled(boolean enabled) {
		redEnabled = enabled;
	}

	public boolean isGreenEnabled() {
		return greenEnabled;
	}

	public void setGreenEnabled(boolean enabled) {
		greenEnabled = enabled;
	}

	public boolean isBlueEnabled() {
		return blueEnabled;
	}

	public void setBlueEnabled(boolean enabled) {
		blueEnabled = enabled;
	}
}
