/*
 * A source's getKind returns one of these; ProjectedSource takes it at construction.
 */
package unnamed;

/** How a source decides what the render sees: from the eye, or through the projection of a bounding box. */
public enum ProjectionKind {
	EYE_BASED, PROJECT_BB_BERNARD
}
