/*
 * Two fill styles: filled only, or filled together with a hedge.
 */
package unnamed;

public enum FillStyle {
	FILLED, FILLED_AND_HEDGE
}
