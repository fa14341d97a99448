/*
 * Callbacks from the playback clock, one method for each kind of change it reports.
 */
package unnamed;

/** Told by the playback clock of each tick, each change of state and each change of take. */
public interface PlaybackListener {

	/** The clock's range starts at {@code from}; its position is now {@code position} (milliseconds). */
	boolean onTimeChanged(long from, long position);

	/**
	 * Called when the clock moves from oldState to newState.
	 */
	void onStateChanged(PlayState oldState, PlayState newState);

	/** The clock plays {@code take} now (null: no take). */
	void onTakeChanged(PlaybackListener take);
}
