// STAND-IN for the licence library com.license4j (not served): only the members this project calls.
// A licence of this stand-in is always refused: validation LICENSE_INVALID, activation failed, no licence text.
package com.license4j;

import java.util.Date;

public class License {
	private final String licenseString;
	private ActivationStatus activationStatus = ActivationStatus.ACTIVATION_REQUIRED;

	License(String licenseString) {
		this.licenseString = licenseString;
	}

	public String getLicenseString() {
		return licenseString;
	}

	public ValidationStatus getValidationStatus() {
		return ValidationStatus.LICENSE_INVALID;
	}

	public ActivationStatus getActivationStatus() {
		return activationStatus;
	}

	void setActivationStatus(ActivationStatus status) {
		this.activationStatus = status;
	}

	public boolean isActivationRequired() {
		return true;
	}

	public boolean isActivationCompleted() {
		return false;
	}

	public int getLicenseActivationDaysRemaining(Date date) {
		return 0;
	}

	public LicenseText getLicenseText() {
		return null;
	}
}
