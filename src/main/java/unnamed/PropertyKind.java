/*
 * Five constants that name what can change in a view: its drawing state, colour and transparency.
 */
package unnamed;

/** Observable properties of a view. */
public enum PropertyKind {
	DRAWN, DRAWN_IN_3D, DRAWN_IN_MAP, COLOR, TRANSPARENCY
}
