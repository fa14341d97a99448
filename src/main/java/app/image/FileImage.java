/*
 * Loads one image for the texture cache from whatever its key's origin holds. That may be another
 * resource's content stream, a file source, a path inside the application's package resolved
 * through IconResources, or a plain file path. The ImageSource base, given the policy and the
 * cache, supplies isLoaded and getImage. loadImage produces the picture and passes it through the
 * cache policy. getStatus and getPath report where the source lives without loading it.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import unnamed.IconResources;

/**
 * An image read from its source: a file, a range of a file, a resource of the application's package, or
 * the asset of another resource.
 */
class FileImage extends ImageSource {

    private final TextureKey key;

    FileImage(TextureKey key, CachePolicy cachePolicy, TextureCache cache) {
        super(cachePolicy, cache);
        this.key = key;
    }

    @Override
    public boolean hasImage() {
        // Reports only whether the image is already loaded, not whether its source exists;
        // getStatus checks that.
        return isLoaded();
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        final Object source = key.origin.getValue();
        final BufferedImage image;
        // Resource and file sources are recognised by type first. Only a remaining value is cast
        // to Path, then looked up in the package or read as a file.
        if (source instanceof AbstractImageWriter resource) {
            image = read(resource.getContent().openStream());
        } else if (source instanceof FileSource file) {
            image = read(new FileInputSource(file).openStream());
        } else if (key.origin.type == SourceKind.APP_PACKAGE) {
            final URL url = IconResources.resolvePath((Path) source);
            // A path that is not found in the package gives null, like an unreadable file, instead
            // of throwing.
            image = url == null ? null : ImageIO.read(url);
        } else {
            image = ImageIO.read(((Path) source).toFile());
        }
        // ImageIO gives null when no reader knows the format, and a null image skips the policy
        // conversion.
        return image == null ? null : getCachePolicy().convert(image);
    }

    private static BufferedImage read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // try (in) closes the stream after reading, also when ImageIO throws.
        try (in) {
            return ImageIO.read(in);
        }
    }

    @Override
    public Status getStatus() {
        final Object source = key.origin.getValue();
        if (source instanceof Path path) {
            final boolean there = key.origin.type == SourceKind.APP_PACKAGE ? IconResources.resolvePath(path) != null
                    : Files.isRegularFile(path);
            // A missing path gives a null status, not an error.
            return there ? Status.FILE : null;
        }
        // A file source counts as FILE only while its file exists. Any other source, such as
        // another resource, counts as STREAM.
        return source instanceof FileSource file ? (file.file.isFile() ? Status.FILE : null) : Status.STREAM;
    }

    @Override
    public Path getPath() {
        final Object source = key.origin.getValue();
        // Only path and file sources have a path; all others give null.
        return source instanceof Path path ? path : source instanceof FileSource file ? file.file.toPath() : null;
    }

    @Override
    public int getWidth2() {
        // Width and height read 0 while getImage gives null.
        final BufferedImage image = getImage();
        return image == null ? 0 : image.getWidth();
    }

    @Override
    public int getHeight2() {
        final BufferedImage image = getImage();
        return image == null ? 0 : image.getHeight();
    }

    @Override
    public long getSizeBytes(boolean deep) {
        final BufferedImage image = getImage();
        final DataBuffer buffer = image != null ? image.getRaster().getDataBuffer() : null;
        // The raster's bytes are its element count times bits per element, divided by 8. Example:
        // a 1000x500 TYPE_INT_ARGB image holds 500,000 ints of 32 bits, which is 2,000,000 bytes.
        return buffer != null ? (long) buffer.getSize() * DataBuffer.getDataTypeSize(buffer.getDataType()) / 8 : 0;
    }

    @Override
    public TextureKey getKey() {
        return key;
    }
}
