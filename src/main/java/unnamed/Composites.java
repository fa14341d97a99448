/*
 * Shared composites for overlay painting: source-over at 0.7 alpha lets what lies beneath show
 * through, while 1 draws fully opaque.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Composite;

/** The blendings of the views' overlays: a normal mark, and a highlighted one drawn stronger. */
public final class Composites {
	/**
	 * One instance each, shared by every painter; AlphaComposite instances cannot be changed.
	 */
	public static final Composite normal = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
	public static final Composite highlighted = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);

	/** How a handle is painted over a view, and the handle being edited. */
	public static final Composite VERTEX = normal;
	public static final Composite SELECTED_VERTEX = highlighted;

	private Composites() {
	}
}
