/*
 * Identifies a byte range of a file together with an optional item. Equality and hashing use only
 * the file and the range, so two sources over the same bytes match whatever item they carry. The
 * path constructor covers the whole file, from offset 0 to its current length.
 */
package app.image;

import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

import unnamed.Item;

/**
 * A byte range of a file that an image is read from, with the item it belongs to.
 */
public final class FileSource {

    final File file;
    final Range range;
    final Item item;

    /** The whole file. */
    public FileSource(Path path) {
        // The length is read from the file system when the source is made; File.length() gives 0
        // for a file that does not exist.
        this(path.toFile(), 0, path.toFile().length(), null);
    }

    public FileSource(File file, long offset, long length, Item item) {
        // A null file fails here with NullPointerException; the item may be null.
        this.file = Objects.requireNonNull(file);
        this.range = new Range(offset, length);
        this.item = item;
    }

    /** Where the bytes start in the file, and how many there are. */
    record Range(long offset, long length) {
        long getOffset() {
            return offset;
        }

        long getLength() {
            return length;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FileSource source && file.equals(source.file) && range.equals(source.range);
    }

    @Override
    public int hashCode() {
        return Objects.hash(file, range);
    }

    @Override
    public String toString() {
        return file + "[" + range.offset() + "+" + range.length() + "]";
    }
}
