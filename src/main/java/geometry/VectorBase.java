package geometry;

/** A vector in 3D space. */
public interface VectorBase extends Tuple3 {
}
