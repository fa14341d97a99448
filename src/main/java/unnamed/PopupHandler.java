/*
 * Three modes, which Preferences stores as its transformMode; DEFAULT counts as the simple mode.
 */
package unnamed;

/** The tool mode of the editor: plain selection, moving or turning the selection. */
public enum PopupHandler {
	DEFAULT, TRANSLATE, ROTATE
}
