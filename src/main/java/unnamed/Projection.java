/*
 * Two ways to project a scene: with perspective, or orthographically.
 */
package unnamed;

/** How a viewer projects the scene. */
public enum Projection {
	PERSPECTIVE, ORTHOGRAPHIC
}
