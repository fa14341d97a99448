package app.image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Item;

/** A file's bytes, wherever they come from: where to read them, and the item they belong to. */
public interface Asset {

    /** Opens the asset's bytes. */
    InputStream openStream() throws IOException;

    /** The item these bytes belong to, or null. */
    Item getMetadata();

    /** The asset's name. */
    default String getName() {
        return String.valueOf(getMetadata());
    }
}
