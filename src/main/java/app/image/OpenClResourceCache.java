/*
 * Caches one OpenCL kernel per cache key taken from a point visitor, and is pruned by the base
 * class's timed cleanup.
 */
package app.image;

import java.util.concurrent.TimeUnit;

import annotations.NotNull;
import unnamed.CacheKey;
import unnamed.PointVisitor;

public class OpenClResourceCache extends ResourceCache {
    @NotNull
    private final TypedCache<CacheKey, OpenClKernel> cache;
    
    protected OpenClResourceCache() {
        super("OpenCL", ResourceCache.defaultTimeout, TimeUnit.MILLISECONDS);
        this.cache = this.register(new TypedCache(CacheKey.class, OpenClKernel.class));
    }
    
    public OpenClKernel get(final PointVisitor pointVisitor) {
        // The kernel is built only when no entry exists for the visitor's key; later calls with
        // that key return the stored kernel.
        return this.cache.entries().computeIfAbsent(pointVisitor.getCacheKey(), cacheKey -> OpenClKernel.create(pointVisitor));
    }
    
    @Override
    public long getUsedBytes() {
        // A fixed 1 GiB always lands in the top branch of getTargetBytes, so cleanup evicts
        // entries older than maxBytes milliseconds.
        return 1073741824L;
    }
}
