package geometry;

import java.awt.Color;

import org.jogamp.vecmath.Tuple3f;

/** A point in 3D space in single precision; also holds a colour as red, green and blue from 0 to 1. */
public class Point3 extends org.jogamp.vecmath.Point3f implements Tuple3 {

    private static final long serialVersionUID = 1L;

    public Point3() {
    }

    public Point3(double x, double y, double z) {
        super((float) x, (float) y, (float) z);
    }

    public Point3(Tuple3f t) {
        super(t);
    }

    public Point3(Color color) {
        super(color.getRGBColorComponents(null));
    }

    public Color toColor() {
        return new Color(clamp(x), clamp(y), clamp(z));
    }

    private static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    @Override public double getXValue() { return x; }

    @Override public double getYValue() { return y; }

    @Override public double getZValue() { return z; }
}
