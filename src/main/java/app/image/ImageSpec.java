/*
 * A record key naming an image source by kind and path; record equality compares both parts.
 */
package app.image;

import java.nio.file.Path;

/**
 * Names an image source: where it is looked for and its path there.
 */
public record ImageSpec(SourceKind kind, Path path) implements Owner {

    public static ImageSpec of(SourceKind kind, Path path) {
        return new ImageSpec(kind, path);
    }
}
