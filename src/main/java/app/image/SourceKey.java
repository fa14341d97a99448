/*
 * Wraps a TextureKey as the key of a texture and delegates equality, hashing and text to it. The
 * factories first build the TextureKey from a spec, from a kind and path, or from a project file.
 */
package app.image;

import java.nio.file.Path;
import java.util.Objects;

/**
 * The key of a texture: the key of the image it is made from.
 */
public final class SourceKey implements Owner {

    public final TextureKey imageKey;

    private SourceKey(TextureKey imageKey) {
        this.imageKey = Objects.requireNonNull(imageKey);
    }

    public static SourceKey of(TextureKey imageKey) {
        return new SourceKey(imageKey);
    }

    public static SourceKey of(TextureKey imageKey, CachePolicy cachePolicy) {
        // Copies every part of the given key except the cache policy, which is replaced; the
        // TextureKey constructor turns a null policy into ANY.
        return of(new TextureKey(imageKey.origin, cachePolicy, imageKey.region, imageKey.extra()));
    }

    public static SourceKey of(TextureSpec<?> spec, CachePolicy cachePolicy, LoadOptions region) {
        return of(TextureKey.of(spec, cachePolicy, region));
    }

    public static SourceKey of(SourceKind kind, Path path, LoadOptions region) {
        return of(TextureKey.of(kind, path, CachePolicy.ANY, region));
    }

    public static SourceKey of(SourceKind kind, Path path) {
        // A null region means the whole image.
        return of(kind, path, null);
    }

    /** The key of the texture of a project's file. */
    public static SourceKey of(FileSource file, Path projectPath) {
        return of(TextureKey.forProject(file, projectPath));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SourceKey key && imageKey.equals(key.imageKey);
    }

    @Override
    public int hashCode() {
        return imageKey.hashCode();
    }

    @Override
    public String toString() {
        return imageKey.toString();
    }
}
