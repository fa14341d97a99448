// STAND-IN for the licence library com.license4j (not served): only the members this project calls.
// It refuses every licence: activation always fails.
package com.license4j;

public enum ActivationStatus {
	ACTIVATION_COMPLETED, ACTIVATION_NOT_REQUIRED, ACTIVATION_REQUIRED, ACTIVATION_FAILED
}
