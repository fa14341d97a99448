package app.image;

/**
 * A loader of assets of one kind (its members are not called in this code).
 */
public interface AssetLoader<T> {
}
