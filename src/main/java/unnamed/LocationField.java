/*
 * The two location columns as Check constants.
 */
package unnamed;

/** The columns of a station's location: its identifier and its status. */
public enum LocationField implements Check {
	LOC_ID, LOC_STATUS
}
