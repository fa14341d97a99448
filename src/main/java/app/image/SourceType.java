/*
 * A factory interface: each kind of source turns a value of its type into the resource that reads
 * it.
 */
package app.image;

/**
 * A kind of source that images are read from: it makes the resource that reads a value of its kind.
 */
public interface SourceType<T> {

    AbstractImageWriter create(TextureCache cache, T value);
}
