/*
 * Base for memory caches that group several typed caches, register them at construction and prune
 * them by age on a background schedule. Each instance starts a single-thread scheduler that runs
 * cleanup at a fixed four-second rate. Cleanup asks the subclass for getUsedBytes, maps that to an
 * age through getTargetBytes, and evicts entries older than now minus that age from every
 * registered cache. A cleaning flag keeps runs from overlapping, and tryCleanup lets callers wait
 * for a run or start one. evict and clearAll drop entries and log counts. The static initializer
 * creates the two shared instances, textures and openClCache.
 */
package app.image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import annotations.NotNull;
import unnamed.CollectionUtil;
import unnamed.Log;
import unnamed.Stopwatch;

public abstract class ResourceCache {
    @NotNull
    public static final Executor executor;
    @NotNull
    private final List<TypedCache<?, ?>> resources;
    /**
     * getTargetBytes reads this as an age budget in milliseconds. The constructor seeds it from
     * the timeout argument, and setMaxBytes or resetMaxBytes replace it.
     */
    private long maxBytes;
    @NotNull
    protected final ScheduledExecutorService scheduler;
    /**
     * Timeout in milliseconds that the subclass constructors pass up. The static initializer sets
     * it to 3000 before either shared cache is built.
     */
    protected static long defaultTimeout;
    public static final TextureCache textures;
    public static final OpenClResourceCache openClCache;
    private final String name;
    
    @Override
    public String toString() {
        return this.name;
    }
    
    /**
     * The timeout is converted to milliseconds and stored as maxBytes, so 3000 ms gives 3000. The
     * first scheduled cleanup runs one second after construction.
     */
    protected ResourceCache(final String name, final long n, @NotNull final TimeUnit timeUnit) {
        this.name = name;
        this.maxBytes = timeUnit.toMillis(n);
        (this.scheduler = Executors.newSingleThreadScheduledExecutor()).scheduleAtFixedRate(this::cleanup, 1L, 4L, TimeUnit.SECONDS);
        this.resources = Collections.synchronizedList(new ArrayList<TypedCache<?, ?>>());
    }
    
    @NotNull
    protected <K extends Owner, M extends Flags<T>, T> TypedCache<K, M> register(@NotNull final TypedCache<K, M> typedCache) {
        this.resources.add(Objects.requireNonNull(typedCache));
        return typedCache;
    }
    
    /**
     * Half the available processors rounded down, but at least one. With 8 cores this gives 4;
     * with 1 core it gives 0, which is raised to 1.
     */
    protected static int defaultThreads() {
        int n = Runtime.getRuntime().availableProcessors() / 2;
        if (n < 1) {
            n = 1;
        }
        return n;
    }
    
    /** The entries of every kind that the cache holds. */
    public java.util.Collection<Flags<?>> getEntries() {
        final List<Flags<?>> entries = new ArrayList<>();
        // Iterating a synchronized list needs its lock held, or a concurrent add could break the
        // walk.
        synchronized (this.resources) {
            this.resources.forEach(typedCache -> entries.addAll(typedCache.entries().values()));
        }
        // A new list is built on each call, so caches that change later do not alter a list
        // already returned.
        return entries;
    }

    public void clearAll() {
        this.evict(true);
    }
    
    /**
     * b selects a full clear. Each typed cache adds to the two counters, and the counters are
     * logged afterwards.
     */
    public void evict(final boolean b) {
        final boolean b2 = Flags.getFlags() != null;
        final AtomicLong atomicLong = new AtomicLong(0L);
        final AtomicLong atomicLong2 = new AtomicLong(0L);
        Log.logger.debug(ResourceCache.messages[1]);
        this.resources.forEach(typedCache -> typedCache.evict(b, atomicLong, atomicLong2));
        // When b is true, the second counter is logged only if Flags.getFlags() returned null
        // before eviction. When b is false, both counters are logged.
        if (b) {
            Log.logger.debug(CollectionUtil.format(ResourceCache.messages[4], new Object[] { CollectionUtil.formatNumber(atomicLong.get()) }));
            if (!b2) {
                Log.logger.debug(CollectionUtil.format(ResourceCache.messages[0], new Object[] { CollectionUtil.formatNumber(atomicLong.get()), CollectionUtil.formatNumber(atomicLong2.get()) }));
            }
        }
        else {
            Log.logger.debug(CollectionUtil.format(ResourceCache.messages[0], new Object[] { CollectionUtil.formatNumber(atomicLong.get()), CollectionUtil.formatNumber(atomicLong2.get()) }));
        }
        Log.logger.debug(ResourceCache.messages[3]);
    }
    
    /**
     * Set while a cleanup runs. compareAndSet in cleanup lets only one run proceed at a time,
     * whether it comes from the scheduler or from tryCleanup.
     */
    private AtomicBoolean cleaning = new AtomicBoolean(false);
    private static final String[] messages;
    
    public void setMaxBytes(final long maxBytes) {
        this.maxBytes = maxBytes;
    }
    
    public void resetMaxBytes() {
        // With maxBytes at 0, every branch of getTargetBytes yields 0, so the next cleanup's
        // cutoff equals the current time.
        this.maxBytes = 0L;
    }
    
    void cleanup() {
        final Stopwatch stopwatch = new Stopwatch();
        // If another run holds the flag, this returns at once without evicting or logging.
        if (!this.cleaning.compareAndSet(false, true)) {
            return;
        }
        try {
            // The target is used as an age in milliseconds. With maxBytes 3000 and 300 MiB
            // reported, it is 3000 / 60 = 50, so entries older than now minus 50 ms are evicted.
            final long targetBytes = this.getTargetBytes(this.getUsedBytes());
            final long currentTimeMillis = System.currentTimeMillis();
            final long n = currentTimeMillis - targetBytes;
            this.resources.forEach(typedCache -> typedCache.evictOlderThan(n, currentTimeMillis));
        }
        catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
        finally {
            // The flag is cleared in finally, so a failed run cannot leave it set and block every
            // later cleanup and tryCleanup waiter.
            this.cleaning.set(false);
        }
        stopwatch.logIfSlower(ResourceCache.messages[2], 1500L);
    }
    
    /**
     * Subclasses report a memory figure here, and cleanup feeds it to getTargetBytes to pick the
     * eviction age.
     */
    public abstract long getUsedBytes();
    
    /**
     * The thresholds are 128 MiB, 512 MiB and 1 GiB: below 128 MiB the result is 0, below 512 MiB
     * it is maxBytes/60, below 1 GiB maxBytes/5, otherwise maxBytes. Example: 600 MiB with
     * maxBytes 3000 gives 600.
     */
    protected long getTargetBytes(final long n) {
        if (n < 134217728L) {
            return 0L;
        }
        if (n < 536870912L) {
            return this.maxBytes / 60L;
        }
        if (n < 1073741824L) {
            return this.maxBytes / 5L;
        }
        return this.maxBytes;
    }
    
    public static boolean isCleanupThread() {
        final Thread currentThread = Thread.currentThread();
        // True only when the current thread is a CleanupThread that CleanupThread.isWorker also
        // accepts.
        return currentThread instanceof CleanupThread && CleanupThread.isWorker(currentThread);
    }
    
    public long getMaxBytes() {
        return this.maxBytes;
    }
    
    void refreshAll() {
        this.resources.forEach(TypedCache::refresh);
    }
    
    /**
     * If a cleanup is already running, this spins with Thread.yield until that run finishes,
     * without starting another. Otherwise it runs one on the calling thread. It returns true in
     * every case.
     */
    public boolean tryCleanup() {
        if (this.cleaning.get()) {
            while (this.cleaning.get()) {
                Thread.yield();
            }
        }
        else {
            this.cleanup();
        }
        return true;
    }
    
    /**
     * Removes owner from the first registered cache whose entries hold it and returns true. It
     * returns false once the iterator runs out. checkNext alternates between a hasNext check and a
     * removal attempt.
     */
    protected boolean remove2(final Owner owner) {
        final String[] flags = Flags.getFlags();
        final Iterator iterator = this.resources.iterator();
        boolean checkNext = flags != null;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return false;
                }
                checkNext = false;
                continue;
            }
            if (((TypedCache)iterator.next()).entries().remove(owner) != null) {
                return true;
            }
            checkNext = true;
        }
    }
    
    static {
        // The message table is built first because the TextureCache constructor below reads
        // messages[5], and evict and cleanup log from it.
        final String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 47;
        int position = -1;
        int key = 10;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            final String chunk = data.substring(++position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 30;
            position = -1;
            key = 6;
            secondPart = true;
        }
        messages = decoded;
        executor = CleanupThread.executor;
        // Must be set before the two shared caches are built, since both constructors pass it to
        // this class's constructor.
        ResourceCache.defaultTimeout = 3000L;
        // Each shared instance starts its own cleanup scheduler as soon as it is created here.
        textures = new TextureCache(ResourceCache.messages[5]);
        openClCache = new OpenClResourceCache();
    }
    
    // Decodes one chunk of the message table.
    private static String decode(final String text, final int key) {
        final char[] chars = text.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 13;
                    break;
            }
            // Each char is XORed with the key combined with a mask that cycles every seven
            // positions. The result is interned.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
