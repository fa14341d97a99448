/*
 * The three states that the loading of a download moves between.
 */
package unnamed;

/** How far the loading of a downloaded resource has come. */
public enum LoadState {
	LOADING, OK, ERROR
}
