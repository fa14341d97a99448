/*
 * The common read-out that every 3D point and vector type here implements.
 */
package geometry;

/** Three coordinates, read as doubles whatever precision they are kept in. */
public interface Tuple3 {

    double getXValue();

    double getYValue();

    double getZValue();
}
