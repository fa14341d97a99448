/*
 * Reads the kind of run from a system property and from the application's read-only mode;
 * debugging is allowed exactly when development is.
 */
package unnamed;

/** Checks of the kind of run. */
public final class Checks {

	/** Setting: true for a development run (plug-ins come from the developers' folders). */
	public static final String DEVELOPMENT_PROPERTY = "app.development";

	private Checks() {
	}

	/** True when this is a development run. */
	public static boolean isDevelopment() {
		// Boolean.getBoolean is true only when the system property equals "true", ignoring case;
		// an unset property gives false.
		return Boolean.getBoolean(DEVELOPMENT_PROPERTY);
	}

	/** True when the debugging tools may run: in a development run. */
	public static boolean canRunDebug() {
		return isDevelopment();
	}

	/** True when the open project may be edited: the session does not open projects read-only. */
	public static boolean canRunEdit() {
		return !Application.isReadOnlyMode();
	}
}
