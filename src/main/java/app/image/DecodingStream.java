/*
 * Wraps a byte array as an input stream while keeping the item that the bytes belong to.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;

import unnamed.Item;

/**
 * The stream of an item's bytes held in a buffer.
 */
final class DecodingStream extends FilterInputStream {

    final Item item;

    DecodingStream(Item item, byte[] buffer) {
        super(new ByteArrayInputStream(buffer));
        this.item = item;
    }
}
