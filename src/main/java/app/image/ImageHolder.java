package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.IconResources;
import unnamed.Log;

/**
 * The text content of an image source (such as an SVG document), read once.
 */
public class ImageHolder {

    private final ImageSpec spec;
    private final String content;

    private ImageHolder(ImageSpec spec, String content) {
        this.spec = spec;
        this.content = content;
    }

    /** Reads the source that the spec names; an unreadable source gives a holder that is not valid. */
    public static ImageHolder load(ImageSpec spec) {
        final URL url = IconResources.resolvePath(spec.path());
        String text = null;
        if (url != null) {
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException ex) {
                Log.logger.warn(Log.stackTrace(ex, String.valueOf(url)));
            }
        }
        return new ImageHolder(spec, text);
    }

    public boolean isValid() {
        return content != null;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return String.valueOf(spec);
    }
}
