// STAND-IN for the licence library com.license4j (not served): only the members this project calls.
// The stand-in never builds a licence text (no licence validates), so every value is empty.
package com.license4j;

import java.util.Date;

public class LicenseText {
	public Date getLicenseExpireDate() {
		return null;
	}

	public Long getLicenseGenerationDateTime() {
		return null;
	}

	public long getLicenseID() {
		return 0L;
	}

	public String getUserFullName() {
		return null;
	}

	public String getUserEMail() {
		return null;
	}

	public String getUserCompany() {
		return null;
	}

	public String getProductEdition() {
		return null;
	}

	public String getCustomSignedFeature(String key) {
		return null;
	}
}
