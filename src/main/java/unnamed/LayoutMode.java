/*
 * Two choices for how a scene panel places its items: by hand or automatically.
 */
package unnamed;

/** How a scene panel lays out its items. */
public enum LayoutMode {
	MANUAL, AUTOMATIC
}
