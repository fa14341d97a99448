package unnamed;

import java.awt.AlphaComposite;
import java.awt.Composite;

/** How the views blend the markers they draw over the scene. */
public final class Composites {

	public static final Composite normal = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
	public static final Composite highlighted = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F);
	public static final Composite VERTEX = normal;
	public static final Composite SELECTED_VERTEX = highlighted;

	private Composites() {
	}
}
