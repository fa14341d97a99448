/*
 * Four placement choices; the order of the constants fixes their ordinal values.
 */
package unnamed;

/** Where a panel puts its hint. */
public enum Alignment {
	TOP, CENTER, LEADING, TRAILING
}
