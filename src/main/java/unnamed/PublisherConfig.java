/*
 * Holds one process-wide flag, shared by every caller, which is false until setEnabled changes it.
 */
package unnamed;

/**
 * Whether the publishing of projects is turned on (a start option turns it on).
 */
public final class PublisherConfig {

	private static boolean enabled;

	private PublisherConfig() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
