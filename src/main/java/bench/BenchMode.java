/*
 * One mode with a mutable on/off switch; because it is an enum constant, the switch is shared by
 * the whole program.
 */
package bench;

/** The working modes of the file panel's bench: demolition (items marked for removal are shown). */
public enum BenchMode {
	DEMOLITION;

	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
