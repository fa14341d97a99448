// STAND-IN for the licence library com.license4j (not served): only the members this project calls.
// It refuses every licence: validate answers a licence whose status is LICENSE_INVALID, and
// autoActivate contacts no server and answers the licence with its activation failed.
package com.license4j;

import java.util.Date;

public final class LicenseValidator {
	private LicenseValidator() {
	}

	public static License validate(String licenseString, String publicKey, String productId, String productEdition,
			String productVersion, Date currentDate, Date productReleaseDate) {
		// Only the licence string is kept here. The key, product and dates are ignored, whereas
		// the library checks the licence against them.
		return new License(licenseString);
	}

	public static License autoActivate(License license) {
		license.setActivationStatus(ActivationStatus.ACTIVATION_FAILED);
		return license;
	}
}
