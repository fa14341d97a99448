package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A downloadable file: its name and where its bytes come from. */
public class Asset {

    private final String name;
    private final URL url;

    public Asset(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /** Opens the asset's bytes. */
    public InputStream openStream() throws IOException {
        return url.openStream();
    }
}
