/*
 * Adds plain x and y reads on top of Tuple3's three value reads.
 */
package geometry;

/** Where a position is read from: a point or vector in 3D space. */
public interface PositionSource extends Tuple3 {

    double getX();

    double getY();
}
