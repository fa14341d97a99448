package geometry;

/** A position in 3D space. */
public interface Position extends Tuple3 {
}
