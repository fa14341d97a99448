package geometry;

/** A direction in 3D space. */
public interface Direction extends Tuple3 {
}
