/*
 * Reports how the program was launched, judged from the JVM's input arguments and from where this
 * class was loaded.
 */
package unnamed;

import java.lang.management.ManagementFactory;

/**
 * Flags of the running build.
 */
public final class BuildFlags {

	private BuildFlags() {
	}

	/** True when the program runs under a debugger. */
	public static boolean isDebug() {
		// Looks for a JDWP agent option anywhere in the JVM's input arguments.
		return ManagementFactory.getRuntimeMXBean().getInputArguments().toString().contains("-agentlib:jdwp");
	}

	/** True when the program runs from its compiled classes rather than from its distribution jar. */
	public static boolean isDevBuild() {
		final java.security.CodeSource source = BuildFlags.class.getProtectionDomain().getCodeSource();
		// A missing code source, or a location not ending in .jar, counts as a development build.
		return source == null || !source.getLocation().getPath().endsWith(".jar");
	}
	/** True when the program runs from its installed distribution, with its tools bundled beside it. */
	public static boolean isBundled() {
		return !isDevBuild();
	}
}
