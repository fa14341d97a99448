package geometry;

/** A point in 3D space. */
public interface Coordinate3 extends Tuple3 {
}
