/*
 * An immutable description of an image source: a non-null type and content, plus fallback specs
 * kept in an unmodifiable list.
 */
package app.image;

import java.awt.Image;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Where an image comes from: a source of some kind and its value there (a path, a file's range, an image
 * in memory, a resource), with the specs to try instead when it is not available.
 */
public final class TextureSpec<T> implements Owner {

    public final SourceType<T> type;
    public final T content;
    private final List<TextureSpec<T>> alternatives;

    @SafeVarargs
    public TextureSpec(SourceType<T> type, T content, TextureSpec<T>... alternatives) {
        this.type = Objects.requireNonNull(type);
        this.content = Objects.requireNonNull(content);
        // List.of copies the array and rejects null elements, so a null alternative fails here.
        this.alternatives = List.of(alternatives);
    }

    public T getValue() {
        return content;
    }

    /** True for an image held in memory. */
    public boolean isInMemory() {
        // Checks the content's runtime type, so a BufferedImage counts and a path does not.
        return content instanceof Image;
    }

    public boolean hasAlternatives() {
        return !alternatives.isEmpty();
    }

    public Stream<TextureSpec<T>> alternatives() {
        return alternatives.stream();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextureSpec<?> spec && type.equals(spec.type) && content.equals(spec.content)
                && alternatives.equals(spec.alternatives);
    }

    @Override
    public int hashCode() {
        // Alternatives are left out of the hash; equal specs still hash alike, because equals also
        // compares type and content.
        return Objects.hash(type, content);
    }

    @Override
    public String toString() {
        return type + ":" + content;
    }
}
