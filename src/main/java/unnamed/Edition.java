/*
 * A single constant, MY_SURVEY, with no behaviour of its own.
 */
package unnamed;

/** The product editions whose folders a project can be filed under. */
public enum Edition {
	MY_SURVEY
}
