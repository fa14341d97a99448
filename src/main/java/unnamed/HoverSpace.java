/*
 * One space only, SCENE, in which a hovered part can be found.
 */
package unnamed;

/** Where the part under the pointer was found: in the scene. */
public enum HoverSpace {
	SCENE
}
