/*
 * Button states and licence actions, looked up by name with NONE as the fallback.
 */
package unnamed;

/** State or action of a button. */
public enum ButtonState {
	NONE, ENABLED, HIDDEN, READ_ONLY, ACTIVATE_LICENSE, DEACTIVATE_LICENSE;

	/** The state of that name (a button's action command), NONE for an unknown name. */
	public static ButtonState fromName(String name) {
		for (ButtonState state : values()) {
			// The match is exact and case-sensitive, and a null name also gives NONE.
			if (state.name().equals(name)) {
				return state;
			}
		}
		return NONE;
	}
}
