/*
 * A QueryFactory bound to one fixed Direction. When the owner is a CacheKey, it resolves that key
 * against the stored direction; otherwise it falls back to the ordinary QueryFactory dispatch.
 * Hashing and equality depend only on the direction.
 */
package app.image;

import java.util.Objects;

import unnamed.CacheKey;
import unnamed.Direction;

public class BoundQueryFactory extends QueryFactory {

	private final Direction request;
	final QueryFactory base;

	BoundQueryFactory(QueryFactory base, Direction request) {
		super();
		this.base = base;
		this.request = request;
	}

	@Override
	public AbstractImageWriter resolve(ResourceCache manager, Object owner,
			Object... path) {

		// A bare CacheKey carries no direction of its own, so the bound one is supplied here.
		if(owner instanceof CacheKey) {
			return super.resolveRequest(request, (CacheKey)owner);
		}
		
		return super.resolve(manager, owner, path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), request);
	}

	@Override
	public boolean equals(Object other) {
		if(other instanceof BoundQueryFactory) {
			final BoundQueryFactory otherHash = (BoundQueryFactory) other;
			return otherHash.request==request;
		}
		return false;
	}
}
