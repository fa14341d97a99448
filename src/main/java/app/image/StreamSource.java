/*
 * Supplies a fresh InputStream on each call to open, which may throw IOException.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;

interface StreamSource {
    InputStream open() throws IOException;
}
