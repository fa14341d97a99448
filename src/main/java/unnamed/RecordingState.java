/*
 * Five recording states as plain constants; no transitions are defined here.
 */
package unnamed;

public enum RecordingState { READY, RECORDING, PAUSED, FINALIZING, REINITIALIZING
}
