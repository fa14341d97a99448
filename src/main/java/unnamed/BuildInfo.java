/*
 * Keeps version, build date and suffix in static fields, filled either from build properties or
 * from the jar manifest. Until either runs, the version comes from the package's implementation
 * version.
 */
package unnamed;

import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/** The program's version and build date, from its jar's manifest ("" when run from classes). */
public final class BuildInfo {
	private static String version;
	private static String buildDate = "";
	private static String suffix = "";

	private BuildInfo() {
	}

	public static String getBuildInfo() {
		if (version != null) {
			return version;
		}
		// Used only while no version is loaded; it is empty when the package has no implementation
		// version.
		String version = BuildInfo.class.getPackage() == null ? null : BuildInfo.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	public static String getBuildDate() {
		return buildDate;
	}

	/** The build's suffix (such as a release-candidate tag), "" when none. */
	public static String getSuffix() {
		return suffix;
	}

	/** Takes version, date and suffix from the build's properties (a development build). */
	public static void loadBuildProperties(Properties app, Properties build, Properties custom) {
		// Merged in order, so custom overrides build, which overrides app; a missing key keeps the
		// current value.
		final Properties all = new Properties();
		all.putAll(app);
		all.putAll(build);
		all.putAll(custom);
		version = all.getProperty("version", getBuildInfo());
		buildDate = all.getProperty("build.date", buildDate);
		suffix = all.getProperty("suffix", suffix);
	}

	/** Takes version and date from the jar's manifest. */
	public static void readManifest(Manifest manifest) {
		if (manifest == null) {
			return;
		}
		final Attributes main = manifest.getMainAttributes();
		// A manifest without an implementation version leaves `version` null, so `getBuildInfo`
		// falls back to the package value.
		version = main.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		buildDate = main.getValue("Build-Date") == null ? buildDate : main.getValue("Build-Date");
	}
}
