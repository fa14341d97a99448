/*
 * The default of Integer.MAX_VALUE leaves the number of points per cell practically unbounded.
 */
package unnamed;

/** The options of making a layout's cells: at most how many points a cell keeps. */
public class Options {

	public int maxPoints = Integer.MAX_VALUE;
}
