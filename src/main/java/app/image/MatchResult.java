/*
 * Pairs a resolved key with the handler that can read it; the handler may be null, as InlineResult
 * passes none.
 */
package app.image;

/**
 * Where a resource's bytes are: the key that a handler resolves (a file's range, a resource's address, data
 * held in memory).
 */
public class MatchResult<K> {

    private final ComponentHandler<K> handler;
    private final K key;

    public MatchResult(ComponentHandler<K> handler, K key) {
        this.handler = handler;
        this.key = key;
    }

    public ComponentHandler<K> getHandler() {
        return handler;
    }

    public K getId() {
        return key;
    }

    @Override
    public String toString() {
        // Shows only the key, not the handler.
        return String.valueOf(key);
    }
}
