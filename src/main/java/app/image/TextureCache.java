/*
 * Front end for loading images and textures without duplicates. Four typed caches map texture
 * specs to writers, texture keys to image sources, image specs to image holders, and source keys
 * to texture holders. The many load and lookup overloads each build a key from a kind, path,
 * policy and options, then call getOrLoad or getOrCreate. Those create an entry only when the key
 * is absent, so repeated requests for one key share one object. Listeners are attached after the
 * lookup, so a caller that finds an existing entry is still notified. Age-based pruning comes from
 * the base class, driven by the JVM's free memory.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jogamp.java3d.Texture;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.IconResources;

public class TextureCache extends ResourceCache {
    @NotNull
    private final TypedCache<TextureSpec, AbstractImageWriter> textureSpecCache;
    @NotNull
    private final TypedCache<TextureKey, ImageSource> textureByKey;
    @NotNull
    private final TypedCache<ImageSpec, ImageHolder> imageSpecCache;
    @NotNull
    private final TypedCache<SourceKey, TextureHolder> sourceKeyCache;
    
    protected TextureCache(final String s) {
        this(s, ResourceCache.defaultTimeout, TimeUnit.MILLISECONDS);
    }
    
    protected TextureCache(final String s, final long n, final TimeUnit timeUnit) {
        super(s, n, timeUnit);
        // Each register call adds the typed cache to the base list, so cleanup and evict cover all
        // four.
        this.textureSpecCache = this.register(new TypedCache(TextureSpec.class, AbstractImageWriter.class));
        this.textureByKey = this.register(new TypedCache(TextureKey.class, ImageSource.class));
        this.imageSpecCache = this.register(new TypedCache(ImageSpec.class, ImageHolder.class));
        this.sourceKeyCache = this.register(new TypedCache(SourceKey.class, TextureHolder.class));
    }
    
    @Override
    public long getUsedBytes() {
        // Free heap memory is what getTargetBytes sees. With maxBytes 3000, 700 MiB free gives an
        // age of 3000 / 5 = 600 ms, and 2 GiB free gives the full 3000.
        return Runtime.getRuntime().freeMemory();
    }
    
    public ImageHolder getImage(@NotNull final ImageSpec imageSpec) {
        return this.getImageWithListener(imageSpec, null);
    }
    
    @NotNull
    public ImageHolder getImageWithListener(@NotNull final ImageSpec imageSpec, @Nullable final Listener<? super String> listener) {
        // The holder is made on the first request for this spec, and later calls return the stored
        // one. A null listener is skipped.
        final ImageHolder image = this.imageSpecCache.entries().computeIfAbsent(imageSpec, imageSpec2 -> ImageHolder.create(this, imageSpec2));
        if (listener != null) {
            image.addListener(listener);
        }
        return image;
    }
    
    @NotNull
    public ImageSource loadFile(@NotNull final File file) {
        // Files take the same GENERIC path route as loadPath once converted with toPath.
        return this.load(SourceKind.GENERIC, file.toPath());
    }
    
    @NotNull
    public ImageSource loadPath(@NotNull final Path path) {
        return this.load(SourceKind.GENERIC, path);
    }
    
    @NotNull
    public <T> ImageSource load(@NotNull final SourceType<T> sourceType, @NotNull final T t) {
        // Wraps type and value in a spec, which loadBySpec turns into a key with policy ANY and no
        // options.
        return this.loadBySpec(new TextureSpec<T>(sourceType, t));
    }
    
    @NotNull
    public ImageSource loadByRef(@NotNull final AbstractImageWriter abstractImageWriter) {
        // Looks up by the writer's own spec rather than by the writer object.
        return this.loadBySpec(abstractImageWriter.getKey());
    }
    
    @NotNull
    public ImageSource loadWithImage(final TextureKey textureKey, @NotNull final BufferedImage img) {
        // Unlike getOrLoad this uses put, so an image handed in here replaces any source already
        // stored under the key.
        final MemoryImage memoryImage = new MemoryImage(textureKey, img, this);
        this.textureByKey.entries().put(textureKey, memoryImage);
        return memoryImage;
    }
    
    @NotNull
    public Flags<BufferedImage> loadFromKind(@NotNull final SourceKind sourceKind, @NotNull final Path path, @Nullable final LoadOptions loadOptions) {
        return this.loadFromKindWithPolicy(sourceKind, path, CachePolicy.ANY, loadOptions);
    }
    
    @NotNull
    public Flags<BufferedImage> loadFromKindWithPolicy(@NotNull final SourceKind sourceKind, @NotNull final Path path, @NotNull final CachePolicy cachePolicy, @Nullable final LoadOptions loadOptions) {
        // ImageSource is itself a Flags of BufferedImage, so the shared source for the built key
        // is returned directly.
        return this.getOrLoad(TextureKey.of(sourceKind, path, cachePolicy, loadOptions));
    }
    
    @NotNull
    public ImageSource reloadHandle(@NotNull final ImageSource imageSource, @Nullable final LoadOptions loadOptions) {
        return this.reloadHandleWithPolicy(imageSource, CachePolicy.ANY, loadOptions);
    }
    
    @NotNull
    public ImageSource reloadHandleWithPolicy(@NotNull final ImageSource imageSource, @NotNull final CachePolicy cachePolicy, @Nullable final LoadOptions loadOptions) {
        // The new key is built from the handle's origin plus the given policy and options, so the
        // result can be a different source from the one passed in.
        return this.getOrLoad(TextureKey.of(imageSource.getKey().origin, cachePolicy, loadOptions));
    }
    
    @NotNull
    public <T> ImageSource loadBySpec(final TextureSpec<T> textureSpec) {
        return this.getOrLoad(TextureKey.of(textureSpec, CachePolicy.ANY, null));
    }
    
    @NotNull
    public ImageSource getOrLoad(@Nullable final TextureKey textureKey) {
        // The single creation point for image sources: ImageSource.create runs only when
        // computeIfAbsent finds no entry for the key.
        return this.textureByKey.entries().computeIfAbsent(textureKey, textureKey2 -> ImageSource.create(this, textureKey2));
    }
    
    @NotNull
    public ImageSource getOrLoadWithListener(final TextureKey textureKey, @Nullable final Listener<? super BufferedImage> listener) {
        final ImageSource orLoad = this.getOrLoad(textureKey);
        if (listener != null) {
            orLoad.addListener(listener);
        }
        return orLoad;
    }
    
    @Nullable
    public ImageSource findWithListener(@Nullable final TextureKey textureKey, @Nullable final Listener<? super BufferedImage> listener) {
        // Unlike getOrLoadWithListener, this never creates a source. The listener is added only
        // when a source is already cached.
        final ImageSource find = this.find(textureKey);
        if (find != null && listener != null) {
            find.addListener(listener);
        }
        return find;
    }
    
    @Nullable
    protected ImageSource find(@Nullable final TextureKey textureKey) {
        return this.textureByKey.entries().get(textureKey);
    }
    
    public boolean contains(@Nullable final TextureKey textureKey) {
        // A lookup only; this never creates an entry.
        return this.find(textureKey) != null;
    }
    
    @NotNull
    public TextureHolder getSourceKey(@NotNull final ImageSource imageSource) {
        // The chain runs from the source to its texture key, then through SourceKey.of, and ends
        // in getCanvasKey.
        return this.getTextureKey(imageSource.getKey());
    }
    
    @NotNull
    public TextureHolder getTextureKey(@NotNull final TextureKey textureKey) {
        return this.getCanvasKey(SourceKey.of(textureKey));
    }
    
    @NotNull
    public TextureHolder getCanvasKey(@NotNull final SourceKey sourceKey) {
        return this.getOrCreate(sourceKey, null);
    }
    
    @NotNull
    public TextureHolder loadCachedFile(@NotNull final File file, @Nullable final LoadOptions loadOptions) {
        return this.loadKindPathOptions(SourceKind.GENERIC, file.toPath(), loadOptions);
    }
    
    @NotNull
    public TextureHolder loadCachedHandle(@NotNull final ImageSource imageSource, @Nullable final LoadOptions loadOptions) {
        return this.loadCachedHandlePolicy(imageSource, CachePolicy.ANY, loadOptions);
    }
    
    @NotNull
    public TextureHolder loadCachedHandlePolicy(@NotNull final ImageSource imageSource, final CachePolicy cachePolicy, @Nullable final LoadOptions loadOptions) {
        // Like reloadHandleWithPolicy, this keys on the handle's origin with the given policy and
        // options, but returns a texture holder.
        return this.getCanvasKey(SourceKey.of(imageSource.getKey().origin, cachePolicy, loadOptions));
    }
    
    @NotNull
    public TextureHolder loadKindPath(@NotNull final SourceKind sourceKind, final Path path) {
        return this.loadKindPathOptions(sourceKind, path, null);
    }
    
    @NotNull
    public TextureHolder loadKindPathOptions(@NotNull final SourceKind sourceKind, final Path path, @Nullable final LoadOptions loadOptions) {
        return this.getCanvasKey(SourceKey.of(sourceKind, path, loadOptions));
    }
    
    @NotNull
    public TextureHolder getOrCreate(@NotNull final SourceKey sourceKey, @Nullable final Listener<? super Texture> listener) {
        // The lambda ignores its argument and uses sourceKey, which is the same key
        // computeIfAbsent is asked about.
        final TextureHolder textureHolder = this.sourceKeyCache.entries().computeIfAbsent(sourceKey, given0 -> TextureHolder.create(this, sourceKey));
        if (listener != null) {
            textureHolder.addListener(listener);
        }
        return textureHolder;
    }
    
    @Nullable
    public <K> AbstractImageWriter findRef(@NotNull final TextureSpec<K> textureSpec) {
        // A null spec returns null instead of reaching the cache.
        if (textureSpec == null) {
            return null;
        }
        return this.textureSpecCache.entries().get(textureSpec);
    }
    
    @NotNull
    public <K> AbstractImageWriter resolve(@NotNull final TextureSpec<K> textureSpec) {
        if (textureSpec == null) {
            return null;
        }
        // The writer for this spec is created on first use through the spec type's factory in
        // createRef.
        final AbstractImageWriter abstractImageWriter = this.textureSpecCache.entries().computeIfAbsent(textureSpec, this::createRef);
        if (!textureSpec.hasAlternatives()) {
            return abstractImageWriter;
        }
        // Each alternative is resolved recursively, and so cached, in order. The first non-null
        // one that reports isAvailable wins; otherwise the primary writer is returned. Example:
        // with alternatives A and B where only B is available, B's writer is returned.
        return textureSpec.alternatives().map(this::resolve).filter(Objects::nonNull).filter(Flags::isAvailable).findFirst().orElse(abstractImageWriter);
    }
    
    private <K> AbstractImageWriter createRef(final TextureSpec<K> textureSpec) {
        // The spec's type acts as the factory and receives this cache and the spec's value.
        return textureSpec.type.create(this, textureSpec.getValue());
    }
    
    public ImageSource loadAppResource(@NotNull final String s) {
        final ImageSource load = this.load(SourceKind.APP_PACKAGE, Paths.get(s));
        // Falls back to the application resource at IconResources.getTitle() when the requested
        // one is not available. The fallback's own availability is not checked.
        return load.isAvailable() ? load : this.load(SourceKind.APP_PACKAGE, Paths.get(IconResources.getTitle()));
    }
    
    @Deprecated
    @Nullable
    protected ImageSource replaceTexture(@Nullable final ImageSource imageSource, @Nullable final TextureKey textureKey) {
        if (imageSource == null || textureKey == null) {
            return null;
        }
        // Gets or creates the source for the new key and pushes the old source's current value
        // into it. If either argument is null, the method returns null.
        final ImageSource orLoad = this.getOrLoad(textureKey);
        orLoad.onValueChanged(imageSource.getValue());
        return orLoad;
    }
    
    @Nullable
    public boolean update(@Nullable final BufferedImage s, @Nullable final ImageSource imageSource) {
        // Returns false only for a null source. A null image is passed to setImage unchanged.
        if (imageSource == null) {
            return false;
        }
        imageSource.setImage(s);
        return true;
    }
    
    public Collection<ImageSource> allTextures() {
        // All cached image sources, taken as the values of the texture-key cache.
        return this.textureByKey.entries().values();
    }
}
