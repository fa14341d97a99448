/*
 * Two source kinds that create their resources the same way and differ only in the name passed
 * along.
 */
package app.image;

import java.nio.file.Path;

import unnamed.FileData;

/**
 * Where an image source is looked for.
 */
public enum SourceKind implements SourceType<Object> {
    /** A file or resource inside the application's own package. */
    APP_PACKAGE,
    /** A file (its path, or a range of it) or an image held in memory. */
    GENERIC;

    /** The resource that reads {@code value}'s bytes (a path's from its file). */
    @Override
    public AbstractImageWriter create(TextureCache cache, Object value) {
        // The value's text and this kind's name go to ImageResource.getOrCreate; a Path is first
        // wrapped in FileData, and other values are passed unchanged.
        return ImageResource.getOrCreate(String.valueOf(value), name(), value instanceof Path path ? new FileData(path) : value);
    }
}
