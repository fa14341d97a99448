/*
 * The contract of an owner of node trees and images. Images are looked up by CacheKey: as cached,
 * as loaded, by presence, or as a texture key, with the descriptor and settings alongside.
 */
package unnamed;

/** What owns a node tree or a loaded resource; they are valid while it is active. */
public interface OwnerContext {

	boolean isActive();

	/** Its image of {@code key}, as the texture cache keeps it. */
	app.image.ImageSource getImage(CacheKey key);

	/** Its image of {@code key}, loaded. */
	app.image.ImageSource fetch(CacheKey key);

	/** True when it has an image of {@code key}. */
	boolean contains(CacheKey key);

	/** The texture cache's key of its image of {@code key}. */
	app.image.TextureKey resolveSource(CacheKey key);

	/** What its descriptor tells of its images. */
	PageDescriptor getDescriptor();

	/** Its settings (how its images are laid out among them). */
	PropertyMap getSettings();
}
