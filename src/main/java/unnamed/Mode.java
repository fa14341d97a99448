/*
 * The two pointer modes a view switches between: DEFAULT and PICK.
 */
package unnamed;

/** What the pointer does in a view: plain navigation, or picking a point. */
public enum Mode {
	DEFAULT, PICK
}
