/*
 * A cache key made of four parts: the source spec, a cache policy, an optional region and an
 * optional extra object. All four take part in equals and hashCode, so the same source keyed with
 * a different region or project folder is a different entry. The factories fill in ANY as the
 * policy and null for the parts they do not take.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Objects;

/**
 * The key of a cached image: where it comes from, how it is kept, the region of it (null for all of it)
 * and an extra part (the project folder of a project's file).
 */
public final class TextureKey implements Owner {

    public final TextureSpec<?> origin;
    public final CachePolicy cachePolicy;
    public final LoadOptions region;
    private final Object extra;

    public TextureKey(TextureSpec<?> origin, CachePolicy cachePolicy, LoadOptions region, Object extra) {
        this.origin = Objects.requireNonNull(origin);
        // A null policy is stored as ANY, so keys built with null and with ANY compare equal.
        this.cachePolicy = cachePolicy == null ? CachePolicy.ANY : cachePolicy;
        this.region = region;
        this.extra = extra;
    }

    public static TextureKey of(TextureSpec<?> spec, CachePolicy cachePolicy, LoadOptions region) {
        return new TextureKey(spec, cachePolicy, region, null);
    }

    public static TextureKey of(SourceKind kind, Path path, CachePolicy cachePolicy, LoadOptions region) {
        return of(new TextureSpec<Object>(kind, path), cachePolicy, region);
    }

    public static TextureKey forPath(SourceKind kind, Path path) {
        return of(kind, path, CachePolicy.ANY, null);
    }

    /** The key of an image held in memory. */
    public static TextureKey forImage(BufferedImage image) {
        return of(new TextureSpec<Object>(SourceKind.GENERIC, image), CachePolicy.ANY, null);
    }

    /** The key of a project's file. */
    public static TextureKey forProject(FileSource file, Path projectPath) {
        // The project folder goes into extra, so the same file keyed for two projects gives two
        // different keys.
        return new TextureKey(new TextureSpec<Object>(SourceKind.GENERIC, file), CachePolicy.ANY, null, projectPath);
    }

    public Object extra() {
        return extra;
    }

    /** This key for the whole image. */
    public TextureKey withoutRegion() {
        // Keeps origin, policy and extra. For example, a key for region (0, 0, 64 x 64) and its
        // withoutRegion copy are unequal.
        return new TextureKey(origin, cachePolicy, null, extra);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextureKey key && origin.equals(key.origin) && cachePolicy == key.cachePolicy
                && Objects.equals(region, key.region) && Objects.equals(extra, key.extra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(origin, cachePolicy, region, extra);
    }

    @Override
    public String toString() {
        // With no region and no extra, a key prints as just its spec's text.
        return origin + (region == null ? "" : " " + region) + (extra == null ? "" : " in " + extra);
    }
}
