/*
 * Two constants choosing the panel-mode turning style; RotationSettings starts at SMOOTH.
 */
package unnamed;

/** How the view turns while the mouse drags in panel mode: on smoothly, or step by step. */
public enum RotationMode {
	SMOOTH, MANUAL
}
