/*
 * Keeps at most one pop-up, in a static field: show hides the previous pop-up, then places a
 * tooltip with the builder's text near a point given relative to the owner. hide closes that
 * pop-up and clears the field, so calling it twice does nothing the second time.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/** Shows one pop-up at a time beside a component; showing another or {@link #hide()} hides it. */
public final class PopupShower {
	private static Popup current;

	private PopupShower() {
	}

	/** Shows {@code builder}'s text at {@code x}, {@code y} of {@code owner}. */
	public static void show(PopupBuilder builder, Component owner, int x, int y) {
		hide();
		final JToolTip tip = new JToolTip();
		tip.setTipText(builder.getText());
		// x and y are relative to the owner; when the owner isn't showing, the screen origin is
		// used instead. The 12-pixel offset puts the tip below and right of the point, so an owner
		// at x 400 with x=100 gives 512.
		final Point origin = owner.isShowing() ? owner.getLocationOnScreen() : new Point();
		current = PopupFactory.getSharedInstance().getPopup(owner, tip, origin.x + x + 12, origin.y + y + 12);
		current.show();
	}

	public static void hide() {
		if (current != null) {
			current.hide();
			current = null;
		}
	}
}
