/*
 * Constants for the playback clock: three states and two directions of play.
 */
package unnamed;

/** The states of the playback clock, and its two directions. */
public enum PlayState {
	PLAY, PAUSE, STOP, FORWARD, BACKWARD
}
