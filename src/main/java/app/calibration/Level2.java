/*
 * Lists the feature kinds that MatUtils names and builds detectors for.
 */
package app.calibration;

/** The kind of image features that the matcher detects and compares. */
public enum Level2 {
	SIFT
}
