/*
 * An enum with a single constant, DEFAULT, and no other state.
 */
package unnamed;

/** The mask laid over a layer of a textured node: the default one masks nothing. */
public enum MaskSpec {
	DEFAULT
}
