/*
 * A value type for an image region given as four ints, compared field by field so equal regions
 * match as parts of cache keys.
 */
package app.image;

import java.util.Objects;

/**
 * A region of an image: its left and top pixel (x, y), its width (z) and height (w). A width or height of
 * 0 means the full size, a negative one counts back from the far edge.
 */
public final class LoadOptions {

    public final int x;
    public final int y;
    public final int z;
    public final int w;

    public LoadOptions(int x, int y, int z, int w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LoadOptions o && x == o.x && y == o.y && z == o.z && w == o.w;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z, w);
    }

    @Override
    public String toString() {
        // For example, new LoadOptions(1, 2, 3, 4) prints as (1, 2, 3 x 4).
        return "(" + x + ", " + y + ", " + z + " x " + w + ")";
    }
}
