/*
 * Loads a text resource named by an ImageSpec's path, resolved through IconResources. Its bytes
 * are decoded as UTF-8, and the string is cached as the entry's value under that spec.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.IconResources;

/**
 * The text content of an image source (such as an SVG document), read once and kept in the texture cache.
 */
public class ImageHolder extends Flags<String> {

    private final ImageSpec spec;

    private ImageHolder(ImageSpec spec, TextureCache cache) {
        super(String.class, cache);
        this.spec = spec;
    }

    static ImageHolder create(TextureCache cache, ImageSpec spec) {
        return new ImageHolder(spec, cache);
    }

    /** Reads the source that the spec names. */
    @Override
    protected String loadImage() throws IOException {
        final URL url = IconResources.resolvePath(spec.path());
        if (url == null) {
            // A null result makes the load future fail with an IOException naming this entry, so
            // fetch logs it and returns null.
            return null;
        }
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** True when the source could be read. */
    @Override
    public boolean isValid() {
        // Validity here ignores listeners: it fetches, so the first call loads the text, and it is
        // true only if the text was read.
        return getContent() != null;
    }

    @Override
    public ImageSpec getKey() {
        return spec;
    }
}
