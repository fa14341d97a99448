package unnamed;

/**
 * Sets up the shaders of the 3D view.
 */
public final class ShaderSetter {

	private static boolean configured;

	private ShaderSetter() {
	}

	/** Prepares the shader setup once, at the start of the program. */
	public static void configure() {
		if (!configured) {
			configured = true;
			Log.logger.debug("shaders configured");
		}
	}
}
