/*
 * A cache entry in the OpenCL cache whose value is a visitor already in hand. Loading just returns
 * that visitor, and the entry is keyed by the visitor's own cache key.
 */
package app.image;

import java.io.IOException;

import unnamed.CacheKey;
import unnamed.PointVisitor;

/**
 * The OpenCL cache's entry of a point tree node: the node that a kernel renders, kept under the kernel's
 * key while the renderer uses it.
 */
public class OpenClKernel extends Flags<PointVisitor> {

    private final PointVisitor visitor;

    private OpenClKernel(PointVisitor visitor) {
        super(PointVisitor.class, ResourceCache.openClCache);
        this.visitor = visitor;
    }

    public static OpenClKernel create(PointVisitor visitor) {
        return new OpenClKernel(visitor);
    }

    @Override
    protected PointVisitor loadImage() throws IOException {
        return visitor;
    }

    @Override
    public CacheKey getKey() {
        // The key is asked of the visitor on every call rather than stored.
        return visitor.getCacheKey();
    }
}
