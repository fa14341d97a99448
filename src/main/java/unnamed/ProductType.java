/*
 * Three product constants: getNameAndVersion appends the build info to the constant name, and
 * getFileName gives the lower-case name.
 */
package unnamed;

/** The products a licence is issued for: the application, a project, the administration tool. */
public enum ProductType {
	MYSURVEYAPPLICATION, MYSURVEYPROJECT, MYSURVEYADMIN;

	/** The product's name and the program's version. */
	public String getNameAndVersion() {
		return name() + " " + BuildInfo.getBuildInfo();
	}

	/** Base name of this product's licence files. */
	public String getFileName() {
		// Locale.ROOT makes lower-casing give the same result in every locale, so MYSURVEYADMIN
		// becomes "mysurveyadmin", even under a Turkish default locale.
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}
