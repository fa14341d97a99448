package app.image;

/**
 * The key of a cache entry: what a {@link TypedCache} holds its entries under.
 */
public interface Owner {
}
