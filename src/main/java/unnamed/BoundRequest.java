/*
 * Pairs a holder of a cache key with a direction; getCacheKey reads the holder's value on each
 * call, so it follows later changes rather than the value at construction.
 */
package unnamed;

import app.image.DialogListener;

/**
 * A request for the image of a key in a direction's image set.
 */
public class BoundRequest {

	private final DialogListener<CacheKey> key;
	private final Direction direction;

	public BoundRequest(DialogListener<CacheKey> key, Direction direction) {
		this.key = key;
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}

	public CacheKey getCacheKey() {
		return key.getValue();
	}
}
