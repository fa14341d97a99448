/*
 * An immutable pair of width and height, both public and final.
 */
package unnamed;

/** The size in the scene (metres) that an image covers. */
public class Extent {

	public final double width;
	public final double height;

	public Extent(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
