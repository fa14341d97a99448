package geometry;

import org.jogamp.vecmath.Vector3d;

/** A point or direction in 3D space. */
public class Vector3 extends Vector3d {

    private static final long serialVersionUID = 1L;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }
}
