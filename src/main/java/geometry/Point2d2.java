package geometry;

import org.jogamp.vecmath.Point2d;

/** A point in the plane, in double precision. */
public class Point2d2 extends Point2d {

    private static final long serialVersionUID = 1L;

    public Point2d2() {
    }

    public Point2d2(double x, double y) {
        super(x, y);
    }
}
