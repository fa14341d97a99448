/*
 * Vector input modes; only three-dimensional directions are defined.
 */
package unnamed;

/** How a vector field takes a vector: as a direction in three dimensions. */
public enum VectorMode {
	DIR3
}
