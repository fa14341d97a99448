/*
 * Three constants, in ordinal order DETECT, TEXTURING, PROPAG.
 */
package unnamed;

/** The phases of a shape detection run. */
public enum DetectPhase {
	DETECT, TEXTURING, PROPAG
}
