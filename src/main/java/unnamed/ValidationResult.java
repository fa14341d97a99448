/*
 * Two validation states of a saved document: pending or failed.
 */
package unnamed;

/** Where a saved document stands in its validation. */
public enum ValidationResult {
	PENDING, ERROR
}
