/*
 * A box-layout panel that runs its refresh callback each time it becomes displayable. dismiss
 * hides the panel and revalidates its owner.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** A panel of controls laid out along one axis over its owner; it brings its controls up to date when it is put on screen. */
public class OverlayDialog extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final Runnable refresh;

	/** {@code axis} is a BoxLayout axis; {@code refresh} brings the controls up to date. */
	public OverlayDialog(Component owner, int axis, Runnable refresh) {
		this.owner = owner;
		this.refresh = refresh;
		setLayout(new BoxLayout(this, axis));
	}

	@Override
	public void addNotify() {
		// super.addNotify runs first, so the panel is displayable before refresh touches its
		// controls; refresh runs again on every re-add.
		super.addNotify();
		refresh.run();
	}

	/** Hides the panel and has its owner lay out again. */
	public void dismiss() {
		setVisible(false);
		// Revalidating the owner lets its layout take back the hidden panel's space.
		owner.revalidate();
	}
}
