/*
 * Names of the program's view modes, plus UNKNOWN.
 */
package unnamed;

/** The views the program shows items in, and the list view of the progress popup. */
public enum ViewMode {
	LIST, POV, TOP_VIEW, ALL, VIEW3D, GROUP_BROWSER, EXPLORE, UNKNOWN
}
