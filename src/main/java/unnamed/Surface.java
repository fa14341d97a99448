/*
 * Lets callers test a surface, measure a point's distance to it, read its points, and get its
 * triangle corner indices three at a time.
 */
package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** A surface of a scene item: its points, the distance of a point from it, its triangles. */
public interface Surface {

	boolean isValid();

	double distanceTo(double x, double y, double z);

	List<? extends Tuple3f> getPoints();

	/** The indices of its triangles' points, three a triangle; {@code closed}: the outline closes. */
	List<Integer> indices(boolean closed);
}
