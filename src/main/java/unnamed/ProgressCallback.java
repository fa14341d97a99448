/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package unnamed;

/** Told how far a long task has come (0 to 1; null while unknown) and what it is doing (null: no change). */
public interface ProgressCallback {
	void onProgress(Double progress, String caption);
}
