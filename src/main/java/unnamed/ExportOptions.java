/*
 * Mutable flags for what a model transfer takes over, changed through setters and restored by
 * reset. Every flag starts true except includeHidden.
 */
package unnamed;

/** Which parts of a model are taken over. */
public class ExportOptions {

	/**
	 * The only flag that starts false; reset returns it to false.
	 */
	private boolean includeHidden;
	private boolean includeMaterials = true;
	private boolean includeLights = true;
	private boolean includeTextures = true;
	private boolean includeNormals = true;

	public void setIncludeHidden(boolean value) {
		includeHidden = value;
	}

	public void setIncludeMaterials(boolean value) {
		includeMaterials = value;
	}

	public void setIncludeLights(boolean value) {
		includeLights = value;
	}

	public void setIncludeTextures(boolean value) {
		includeTextures = value;
	}

	public void setIncludeNormals(boolean value) {
		includeNormals = value;
	}

	private boolean includeNames = true;
	private boolean includeNumbers = true;
	private boolean includeTypes = true;
	private boolean includeStates = true;
	private boolean includeDescriptions = true;

	/** Takes every part over again, as a new set of options does. */
	public void reset() {
		// Mirrors the field initialisers; a flag added to the class needs a line here too, or
		// reset leaves it as last set.
		includeHidden = false;
		includeMaterials = true;
		includeLights = true;
		includeTextures = true;
		includeNormals = true;
		includeNames = true;
		includeNumbers = true;
		includeTypes = true;
		includeStates = true;
		includeDescriptions = true;
	}

	public void setIncludeNames(boolean value) {
		includeNames = value;
	}

	public void setIncludeNumbers(boolean value) {
		includeNumbers = value;
	}

	public void setIncludeTypes(boolean value) {
		includeTypes = value;
	}

	public void setIncludeStates(boolean value) {
		includeStates = value;
	}

	public void setIncludeDescriptions(boolean value) {
		includeDescriptions = value;
	}
}
