/*
 * Maps an owner, plus optional path parts, to an image writer; lookup forwards to resolve with no
 * path parts.
 */
package app.image;

/**
 * Resolves an owner (a name, a request) to the resource that reads its image.
 */
public interface ComponentHandler<K> {

    /** The handler that resolves a name to the image resource of that name. */
    ComponentHandler<Object> instance = (cache, owner, path) -> ImageResource.getOrCreate(String.valueOf(owner), "", owner);

    AbstractImageWriter resolve(ResourceCache cache, Object owner, Object... path);

    /** True when this handler resolves its owners itself. */
    default boolean isDefined() {
        return true;
    }

    default AbstractImageWriter lookup(ResourceCache cache, K owner) {
        return resolve(cache, owner);
    }
}
