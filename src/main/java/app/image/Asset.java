/*
 * Defines a readable source of bytes tied to an optional item. Implementers supply openStream and
 * getMetadata, and the StreamSource method open simply forwards to openStream.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Item;

/** A file's bytes, wherever they come from: where to read them, and the item they belong to. */
public interface Asset extends StreamSource {

    /** Opens the asset's bytes. */
    InputStream openStream() throws IOException;

    @Override
    default InputStream open() throws IOException {
        return openStream();
    }

    /** The item these bytes belong to, or null. */
    Item getMetadata();

    /** The asset's name. */
    default String getName() {
        // With no item the name is the string "null".
        return String.valueOf(getMetadata());
    }
}
