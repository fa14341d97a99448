/*
 * Holds only an active flag, true from creation, which decides whether the key frame is used.
 */
package unnamed;

/** A key frame of a track: the track's start or one of its waypoints; an inactive one is skipped. */
public class Keyframe {
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
