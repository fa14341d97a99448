/*
 * Gives a double-precision 2D point the package's centroid type, built only from its two
 * coordinates.
 */
package geometry;

import org.jogamp.vecmath.Point2d;

/** The centroid of an outline in its plane. */
public class CentroidPoint extends Point2d {

    private static final long serialVersionUID = 1L;

    public CentroidPoint(double x, double y) {
        super(x, y);
    }
}
