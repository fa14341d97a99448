/*
 * Orders the lifecycle states of an application context so that progress can be compared.
 */
package unnamed;

/** The states an application context passes through, in order. */
public enum LifecycleState {
	CREATED, INITIALIZED, RUNNING, STOPPED;

	/** True when this state is {@code state} or a later one. */
	public boolean hasReached(LifecycleState state) {
		// Relies on declaration order: RUNNING.hasReached(INITIALIZED) is true and
		// INITIALIZED.hasReached(RUNNING) is false. Reordering the constants changes every answer.
		return ordinal() >= state.ordinal();
	}
}
