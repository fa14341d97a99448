/*
 * A Point32 whose z is zero, with x and y as the pixel.
 */
package unnamed;

/** A position picked by hand on a station's image: its pixel (x, y). */
public class PickedPosition extends geometry.Point32 {

	private static final long serialVersionUID = 1L;

	public PickedPosition(double x, double y) {
		super(x, y, 0);
	}
}
