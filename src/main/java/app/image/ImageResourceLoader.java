package app.image;

/**
 * The loader of image resources' assets.
 */
final class ImageResourceLoader implements AssetLoader<Asset> {
}
