/*
 * The two outcomes of a picking tool's result, success or failure, with no further data attached.
 */
package unnamed;

/** What a picking tool's result came to. */
public enum ToolResult {
	SUCCESS, FAILED
}
