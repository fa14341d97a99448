/*
 * An overlay answers three calls: draw itself for a mode and an anchor, whether it shows for an
 * anchor, and whether it is enabled.
 */
package unnamed;

import java.awt.Graphics2D;

/** Draws over a view: what it shows of itself, when it is shown and enabled. */
public interface OverlayListener {
	boolean draw(Graphics2D g, ViewMode mode, Reference anchor);

	boolean isVisibleFor(Reference anchor);

	boolean isEnabledFor();
}
