/*
 * Export resolution classes; UHD is the only constant.
 */
package unnamed;

/** The resolution class of an exported page. */
public enum Resolution {
	UHD
}
