package unnamed;

/** How a viewer keeps its view: pinned to its direction, following (tracking) the camera, both or neither. */
public enum CacheKey {
	BASIC(false, false), TRACKING(false, true), PINNED(true, false), PINNED_TRACKING(true, true);

	private final boolean pinned;
	private final boolean tracking;

	CacheKey(boolean pinned, boolean tracking) {
		this.pinned = pinned;
		this.tracking = tracking;
	}

	public boolean isPinned() {
		return pinned;
	}

	public boolean isTracking() {
		return tracking;
	}

	public CacheKey withTracking(boolean value) {
		return of(pinned, value);
	}

	public CacheKey togglePinned() {
		return of(!pinned, tracking);
	}

	private static CacheKey of(boolean pinned, boolean tracking) {
		for (CacheKey key : values()) {
			if (key.pinned == pinned && key.tracking == tracking) {
				return key;
			}
		}
		return BASIC;
	}
}
