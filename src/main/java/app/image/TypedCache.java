/*
 * Holds one kind of cache entry in a concurrent map by key. Eviction removes entries from the map
 * and calls their onEvict as part of the same removeIf test.
 */
package app.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The entries of one kind in a {@link ResourceCache}, under their keys.
 */
final class TypedCache<K extends Owner, V extends Flags<?>> {

    private final Class<K> keyType;
    private final Class<V> valueType;
    private final Map<K, V> entries = new ConcurrentHashMap<>();

    TypedCache(Class<K> keyType, Class<V> valueType) {
        this.keyType = keyType;
        this.valueType = valueType;
    }

    Map<K, V> entries() {
        return entries;
    }

    /** Evicts every entry ({@code all}) or those that nobody wants; counts them and their bytes. */
    void evict(boolean all, AtomicLong count, AtomicLong bytes) {
        // evicted always returns true, so it both counts the entry and makes removeIf drop it; it
        // runs only when the first part is true, because && short-circuits.
        entries.values().removeIf(entry -> (all || !entry.isValid()) && evicted(entry, count, bytes));
    }

    /** Evicts the entries that nobody wants and that were last used before {@code cutoff}. */
    void evictOlderThan(long cutoff, long now) {
        // Checks age before validity, so isValid, which prunes listeners, runs only for entries
        // idle since before cutoff; the counts made here are discarded.
        entries.values().removeIf(entry -> entry.getLastAccess() < cutoff && !entry.isValid()
                && evicted(entry, new AtomicLong(), new AtomicLong()));
    }

    /** Drops the listeners that no longer want their entries. */
    void refresh() {
        // Calls isValid only for its side effect of dropping stale non-persistent listeners; the
        // results are ignored.
        entries.values().forEach(Flags::isValid);
    }

    private static boolean evicted(Flags<?> entry, AtomicLong count, AtomicLong bytes) {
        count.incrementAndGet();
        bytes.addAndGet(entry.getSizeBytes(false));
        entry.onEvict();
        return true;
    }

    @Override
    public String toString() {
        return keyType.getSimpleName() + " -> " + valueType.getSimpleName() + ": " + entries.size();
    }
}
