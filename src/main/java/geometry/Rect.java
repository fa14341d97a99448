/*
 * An immutable integer rectangle given by its two corners; the constructor stores them without
 * checking their order.
 */
package geometry;

/** A rectangle of whole pixels, from its lowest to its highest column and row. */
public class Rect {

    public final int minX;
    public final int minY;
    public final int maxX;
    public final int maxY;

    public Rect(int minX, int minY, int maxX, int maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
