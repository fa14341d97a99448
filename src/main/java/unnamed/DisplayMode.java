/*
 * Three ways a rule target can be shown on screen.
 */
package unnamed;

/** How a target of the rules shows: shown, hidden or collapsed. */
public enum DisplayMode {
	SHOW, HIDE, COLLAPSED
}
