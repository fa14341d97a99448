/*
 * Pairs an item with a reader over the byte buffer that receives its data; the buffer array is
 * kept as given, not copied.
 */
package app.image;

import unnamed.Item;

/**
 * An item's bytes as its reader holds them while they arrive.
 */
final class ResizeListener2 {

    final Item item;
    final Reader reader;

    ResizeListener2(Item item, byte[] buffer) {
        this.item = item;
        this.reader = new Reader(buffer);
    }

    Item getItem() {
        return item;
    }

    /** The reader of the item's bytes. */
    record Reader(byte[] buffer) {
        byte[] getBuffer() {
            return buffer;
        }
    }
}
