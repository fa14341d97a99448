// STAND-IN for the licence library com.license4j (not served): only the members this project calls.
// It refuses every licence: validation always answers LICENSE_INVALID.
package com.license4j;

public enum ValidationStatus {
	LICENSE_VALID, LICENSE_INVALID, LICENSE_EXPIRED, LICENSE_MAINTENANCE_EXPIRED
}
