/*
 * Names the custom licence fields, in a fixed order that callers can iterate.
 */
package unnamed;

/** Custom fields of a project licence. */
public enum LicenseField {
	PROJECTID, LICCODE, LICDNS, LICHWID, KEYSTRING
}
