package app.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.ImageFormat;

/**
 * Base class for images that are loaded and shared through a {@link TextureCache}.
 */
@Deprecated
public abstract class ImageSource extends Flags<BufferedImage> {
    static final int[] noFlags = new int[]{};
    protected static final int[] emptyFlags = new int[]{},
            tenFlags = new int[]{10},
            copyFlags = emptyFlags;
    /**
     * Never null; defaults to {@link CachePolicy#ANY}.
     */
    private CachePolicy cachePolicy;
    private static final String[] strings;

    static {
        // Encoded text; every chunk after the first is preceded by its length.
        String encoded = "";
        int[] mask = {75, 109, 116, 71, 63, 87, 19};
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = '\u001b';
        int pos = -1;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (37 ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    public abstract boolean hasImage();

    @NotNull
    static ImageSource create(TextureCache cache, @NotNull TextureKey key) {
        Objects.requireNonNull(key, strings[1]);

        if (key.region != null) {
            TextureKey base = key.withoutRegion();
            return new CroppedImage(base, key.region, cache);
        } else if (key.origin.isInMemory()) {
            return new MemoryImage(key, cache);
        } else {
            return new FileImage(key, key.cachePolicy, cache);
        }
    }

    protected ImageSource(CachePolicy cachePolicy, TextureCache cache) {
        super(BufferedImage.class, cache);
        if (cachePolicy == null) {
            this.cachePolicy = CachePolicy.ANY;
        } else {
            this.cachePolicy = cachePolicy;
        }
    }

    public CachePolicy getCachePolicy() {
        return this.cachePolicy;
    }

    /**
     * Returns the length of the file behind this image while it is loaded, otherwise 0.
     */
    public long getSize2() {
        Path path = this.getPath();
        if (isLoaded() && path != null) {
            return path.toFile().length();
        } else {
            return 0;
        }
    }

    /**
     * Return the (width, height) dimension of this image.
     */
    public Dimension getDimension() {
        return new Dimension(this.getWidth2(), this.getHeight2());
    }

    /**
     * Return the Path object used to create this image. Since an ImageSource can be an image held only in
     * memory, this method may return {@code null}.
     */
    @Deprecated
    public abstract Path getPath();

    /**
     * The width of this image, or of its cropped region while the image is not loaded.
     */
    public abstract int getWidth2();

    /**
     * The height of this image, or of its cropped region while the image is not loaded.
     */
    public abstract int getHeight2();

    public static synchronized ImageSource transparent() {
        return MemoryImage.transparentImage;
    }

    /**
     * The shared error placeholder texture.
     */
    public static synchronized ImageSource error() {
        return MemoryImage.errorImage;
    }

    /**
     * The shared white placeholder texture.
     */
    public static synchronized ImageSource white() {
        return MemoryImage.whiteImage;
    }

    /**
     * Saves this ImageSource's current image to a file and loads it back from there. Not supported unless a
     * subclass overrides it.
     */
    public ImageSource load(File file, ImageFormat format) {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    public abstract TextureKey getKey();

    /**
     * Adds a callback for the image. Can be chained.
     */
    @Override
    public ImageSource filter(Listener<? super BufferedImage> callback) {
        return (ImageSource) super.filter(callback);
    }

    public static ImageSource open(@NotNull Path path, Path projectPath) {
        TextureKey key = projectPath != null ?
                TextureKey.forProject(new FileSource(path), projectPath)
                : TextureKey.forPath(SourceKind.GENERIC, path);
        return ResourceCache.textures.getOrLoad(key);
    }
}
