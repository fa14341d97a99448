/*
 * Four constants, one for each action a property button can take.
 */
package unnamed;

/** What a property's button does. */
public enum PropertyLabel {
	SHOWNAME, LOCALIZE, FOLLOW_LINK, REMOVE
}
