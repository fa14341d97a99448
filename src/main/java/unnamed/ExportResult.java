/*
 * Three outcomes for a single item; callers tell them apart by constant.
 */
package unnamed;

/** What became of a thing to write out or remove: done, failed, or left alone. */
public enum ExportResult {
	SUCCESS, FAIL, SKIP
}
