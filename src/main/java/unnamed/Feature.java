/*
 * Turns a licensed feature on or off according to whether the session has a licence helper that
 * reports a valid licence.
 */
package unnamed;

/** A feature of the program that the licence grants: it is on while a valid licence is in force. */
public enum Feature {
	PLATINE_DETECTION;

	public boolean isEnabled() {
		final Helper licence = AppSession.getInstance().getLicenseHelper();
		// A session with no helper counts as unlicensed.
		return licence != null && licence.isLicenseValid();
	}

	public boolean isActive() {
		return isEnabled();
	}
}
