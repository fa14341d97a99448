/*
 * Gives integer 2D pairs this package's own type, with the constructors of Point2i.
 */
package geometry;

import org.jogamp.vecmath.Point2i;

/** A pair of whole numbers: a pixel's column and row, or a pair of indices. */
public class AttributeType extends Point2i {

    private static final long serialVersionUID = 1L;

    public AttributeType() {
    }

    public AttributeType(int x, int y) {
        super(x, y);
    }
}
