/*
 * Three values that a scene panel filters by: SCAN, UHD and SCANUHD.
 */
package unnamed;

/** The kinds of scans that a scene panel can filter. */
public enum FilterMode {
	SCAN, UHD, SCANUHD
}
