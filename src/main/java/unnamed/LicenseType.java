/*
 * Lists the two licence systems a licence can come from.
 */
package unnamed;

/** The licence system a licence belongs to. */
public enum LicenseType {
	LICENSE4J, CRYPTLEX
}
