/*
 * The six answers a copy conflict can receive; callers switch on them.
 */
package unnamed;

/** What the user does with a file that already stands where a copy goes. */
public enum ConflictChoice {
	NOTHING, SKIP, REPLACE, SKIPALL, REPLACEALL, CANCEL
}
