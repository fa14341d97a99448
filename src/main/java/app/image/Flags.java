/*
 * Holds one lazily loaded value for a cache. The first fetch or getLoadFuture starts a load on
 * ResourceCache.executor that calls the subclass's loadImage and stores the result through
 * onValueChanged. The load completes a shared future that later callers reuse until it fails or
 * the value is released. Listeners decide whether the entry is still wanted, and each read or
 * listener addition stamps lastAccess so the cache can tell how long the entry has been idle. On
 * eviction the entry is marked inactive, its sources are released and its value and pending load
 * are dropped; a later fetch loads it again.
 */
package app.image;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import unnamed.Log;

/**
 * An entry of a {@link ResourceCache}: a value that is loaded on demand (on the cache's threads or in the
 * caller's), kept while a {@link Listener} wants it, and let go when the cache evicts it.
 */
public abstract class Flags<T> {

    /** A marker that the query factory resets. */
    public static volatile int state;
    /**
     * A single zero-length array that both getFlags and getStrings return, so every caller gets
     * the same object.
     */
    private static final String[] markers = new String[0];

    private final Class<T> type;
    private final ResourceCache loader;
    /**
     * Copy-on-write, so isValid can prune and scan the list while other threads add or remove
     * listeners without locking.
     */
    private final List<Listener<? super T>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a value set on a loader thread is seen by readers that do not take the entry's
     * lock.
     */
    private volatile T value;
    /**
     * Guarded by the entry's monitor: it is read and replaced only in synchronized methods or
     * blocks.
     */
    private CompletableFuture<T> loading;
    private volatile boolean running = true;
    private volatile boolean cached = true;
    private volatile long lastAccess = System.currentTimeMillis();

    protected Flags(Class<T> type, ResourceCache loader) {
        this.type = type;
        this.loader = loader;
    }

    /** The marker table that classes of this package test; never null. */
    public static String[] getFlags() {
        return markers;
    }

    public static String[] getStrings() {
        return markers;
    }

    public ResourceCache getLoader() {
        return loader;
    }

    /** The key this entry stands under in its cache. */
    public abstract Owner getKey();

    /** Loads the value from its source, in the calling thread. */
    protected abstract T loadImage() throws IOException;

    // ---- the value

    /** The value if it is loaded, without loading it. */
    public T peekValue() {
        // Even a read that finds nothing refreshes the idle timestamp, so polling keeps an entry
        // from counting as old.
        lastAccess = System.currentTimeMillis();
        return value;
    }

    public T getImage() {
        return peekValue();
    }

    public boolean isLoaded() {
        return value != null;
    }

    /** The value, loaded first if it is not; null (and logged) when it cannot be loaded. */
    public T fetch() {
        final T current = peekValue();
        if (current != null) {
            return current;
        }
        try {
            // Blocks until the shared load finishes; callers waiting at the same time share one
            // future, so loadImage runs once for all of them.
            return getLoadFuture().get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can see it; the method then
            // returns null and leaves the pending load in place.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.logger.warn(Log.stackTrace(e.getCause(), String.valueOf(this)));
            synchronized (this) {
                // Forgets the failed future so the next getLoadFuture starts a fresh load.
                loading = null;
            }
        }
        return null;
    }

    public T getValue() {
        return fetch();
    }

    public T getContent() {
        return fetch();
    }

    public T load() {
        return fetch();
    }

    /** The value, loaded first if it is not. */
    public T awaitValue() throws IOException {
        final T loaded = fetch();
        if (loaded == null) {
            throw new IOException(String.valueOf(this));
        }
        return loaded;
    }

    /** Loads the value now. */
    public void preload() throws IOException {
        awaitValue();
    }

    /** Starts loading the value, and with {@code wait} waits for it; true when it is loaded. */
    public boolean load(boolean wait) {
        if (wait) {
            // With wait, the result shows whether the load succeeded. Without it, the load is only
            // started, and the answer is false unless the value was already there.
            return fetch() != null;
        }
        getLoadFuture();
        return isLoaded();
    }

    /** The load of the value, started when it is neither loaded nor loading. */
    public synchronized CompletableFuture<T> getLoadFuture() {
        final T current = value;
        if (current != null) {
            return CompletableFuture.completedFuture(current);
        }
        CompletableFuture<T> pending = getPendingFuture();
        // A new load starts only when none is pending or the last one failed or was cancelled, so
        // concurrent callers get the same future.
        if (pending == null || pending.isCompletedExceptionally() || pending.isCancelled()) {
            pending = loading = createLoadFuture(null, ResourceCache.executor);
        }
        return pending;
    }

    public CompletableFuture<T> whenLoaded() {
        return getLoadFuture();
    }

    /** The load that is under way, or null. */
    protected synchronized CompletableFuture<T> getPendingFuture() {
        return loading;
    }

    /** A load of the value on {@code executor}; {@code error} is the failure of a load before it. */
    protected CompletableFuture<T> createLoadFuture(Throwable error, Executor executor) {
        // The supplier runs on executor. An IOException, or a null result turned into one,
        // completes the future exceptionally inside a CompletionException, so get() reports it as
        // ExecutionException.
        return CompletableFuture.supplyAsync(() -> {
            try {
                final T loaded = loadImage();
                if (loaded == null) {
                    throw new IOException(String.valueOf(this));
                }
                // Stores the value before the future completes, so isLoaded is already true by the
                // time waiters wake.
                onValueChanged(loaded);
                return loaded;
            } catch (IOException e) {
                throw new CompletionException(e);
            }
        }, executor);
    }

    protected void setImage(T newValue) {
        onValueChanged(newValue);
    }

    /** Takes {@code newValue} as the value. */
    protected void onValueChanged(T newValue) {
        value = newValue;
        lastAccess = System.currentTimeMillis();
    }

    // ---- who wants it

    /** Adds a listener that wants this entry. */
    public Flags<T> addListener(Listener<? super T> listener) {
        listeners.add(listener);
        lastAccess = System.currentTimeMillis();
        return this;
    }

    public Flags<T> filter(Listener<? super T> listener) {
        return addListener(listener);
    }

    @SuppressWarnings("unchecked")
    public <F extends Flags<T>> F withTimeout(Listener<? super T> listener) {
        return (F) addListener(listener);
    }

    public void removeListener(Listener<? super T> listener) {
        listeners.remove(listener);
    }

    public void removeCallback(Listener<? super T> listener) {
        removeListener(listener);
    }

    public void removeFilter(Listener<? super T> listener) {
        removeListener(listener);
    }

    /** True while one of its listeners wants this entry; the others are dropped unless persistent. */
    public boolean isValid() {
        // Non-persistent listeners that no longer want the entry are removed here for good;
        // persistent ones stay and may want it again later. Because of this pruning, calling
        // isValid changes the entry, and TypedCache.refresh calls it only for that effect.
        listeners.removeIf(listener -> !listener.isPersistent() && !listener.isValid(this));
        // The entry is wanted if any remaining listener, persistent or not, wants it now; with no
        // listeners it is not wanted.
        return listeners.stream().anyMatch(listener -> listener.isValid(this));
    }

    long getLastAccess() {
        return lastAccess;
    }

    // ---- its state

    /** Where the value comes from; null when its source is not there. */
    public Status getStatus() {
        // Always RAM here, so isAvailable is true unless a subclass returns null.
        return Status.RAM;
    }

    /** True when the value can be had. */
    public boolean isAvailable() {
        return getStatus() != null;
    }

    public boolean isEnabled() {
        return isAvailable();
    }

    /** True until the cache lets this entry go. */
    public boolean isActive() {
        return running;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /** True when {@code other} holds the same value as this entry. */
    protected <R> boolean isSame(Flags<R> other) {
        return this == other;
    }

    /** The bytes that the loaded value takes. */
    public long getSizeBytes(boolean deep) {
        return 0;
    }

    public long getMemoryUsage() {
        return getSizeBytes(false);
    }

    public synchronized void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isCacheable(boolean saving) {
        return cached;
    }

    // ---- letting it go

    /** Drops the loaded value; it is loaded again when it is asked for. */
    synchronized void release() {
        // Clearing the pending future as well makes the next fetch start a new load instead of
        // returning a future from before the release.
        value = null;
        loading = null;
    }

    public void clear() {
        release();
    }

    /** Lets go of the entries that this one is made from. */
    protected void releaseSource() {
    }

    /** Called when the cache evicts this entry. */
    protected void onEvict() {
        // Marks the entry inactive first, then lets its sources go, then drops the value;
        // TypedCache calls this while removing the entry from its map.
        setRunning(false);
        releaseSource();
        release();
    }

    @Override
    public String toString() {
        // This text is also the message of the IOException raised when a load yields null, and it
        // names the entry in logged failures.
        return type.getSimpleName() + " " + getKey();
    }
}
