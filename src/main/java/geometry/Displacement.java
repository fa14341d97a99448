package geometry;

/** An offset between two points in 3D space. */
public interface Displacement extends Tuple3 {
}
