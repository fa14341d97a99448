/*
 * Decides, for each entry, whether it is still wanted; Flags.isValid asks each listener and
 * removes the non-persistent ones that answer false.
 */
package app.image;

/**
 * What a user of a cache entry hangs on it: the entry is wanted while one of its listeners is valid, and
 * an entry that nobody wants is evicted once it is old enough.
 */
@FunctionalInterface
public interface Listener<T> {

    /** True while this listener still wants {@code owner}. */
    boolean isValid(Flags<? extends T> owner);

    /** A persistent listener stays on its entry while it is not valid (it may be valid again later). */
    default boolean isPersistent() {
        return false;
    }

    /** A listener that always wants its entry. */
    static <T> Listener<T> empty() {
        // Ignores the entry, so an entry holding this listener stays wanted until the listener is
        // removed.
        return owner -> true;
    }

    /** A listener that wants its entry for the cache's default time from now. */
    static <T> Listener<T> defaultTimeout() {
        return new ExpiringPredicate<>(ResourceCache.defaultTimeout);
    }
}
