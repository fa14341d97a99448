/*
 * Focus listener that runs the refresh callback when its component gains focus and the apply
 * callback when it loses focus.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** The settings dialog's overlay: its controls are brought up to date when it takes the focus and applied when it loses it. */
class FocusRefreshListener implements FocusListener {

	private final Flags owner;
	private final Runnable apply;
	private final Runnable refresh;

	/**
	 * All of the behaviour lives in the two runnables, which run in the order the focus events
	 * arrive.
	 */
	FocusRefreshListener(Flags owner, Runnable apply, Runnable refresh) {
		this.owner = owner;
		this.apply = apply;
		this.refresh = refresh;
	}

	@Override
	public void focusGained(FocusEvent e) {
		refresh.run();
	}

	@Override
	public void focusLost(FocusEvent e) {
		apply.run();
	}
}
