/*
 * Three constants naming the drawing state of a node; they carry no data or methods.
 */
package unnamed;

/** Whether a textured node of the 3D view is drawn: hidden, shown, or in the debugging view's state. */
public enum VisibilityState {
	HIDDEN, SHOWN, DEBUG
}
