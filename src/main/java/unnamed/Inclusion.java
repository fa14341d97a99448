/*
 * The three ways a shape can lie in a box: fully inside, partly inside or outside.
 */
package unnamed;

/** How a shape lies in a box. */
public enum Inclusion {
	INCLUDED, PARTIALLY, EXCLUDED
}
