/*
 * One running state and two end states, success and failure.
 */
package unnamed;

/** Where a phase of a shape detection run stands. */
public enum DetectState {
	ONGOING, DONE_SUCCESS, DONE_FAIL
}
