package geometry;

/** A sample point in 3D space. */
public interface PointLike extends Tuple3 {
}
