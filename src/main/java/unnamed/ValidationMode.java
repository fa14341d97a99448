/*
 * Three validation policies for saving a document; the enum has no behaviour of its own.
 */
package unnamed;

/** How a saved document is validated: as the user chooses, only directly, or only after validation. */
public enum ValidationMode {
	DEFAULT, VALIDATION, MANDATORYVALIDATION
}
