/*
 * Delays a visibility change on a one-shot Swing timer: after the given milliseconds the view is
 * shown for a fade in and hidden for the other modes, and then the chained step runs.
 */
package unnamed;

import javax.swing.Timer;

/**
 * A view's fade over {@code millis} milliseconds: it is hidden at the end of a fade out and while hidden, shown at
 * the end of a fade in; then the next step runs ({@link #thenRun}).
 */
public class FadeTransition {

	/**
	 * Read only when the timer fires, so thenRun may be called after construction as long as the
	 * delay has not yet passed.
	 */
	private Runnable next;

	public FadeTransition(Reference view, FadeMode mode, int millis, boolean start) {
		final Timer timer = new Timer(millis, _ -> {
			view.setVisible(mode == FadeMode.FADE_IN);
			if (next != null) {
				next.run();
			}
		});
		timer.setRepeats(false);
		if (start) {
			timer.start();
		}
	}

	/** Runs {@code step} once the fade is over. */
	public FadeTransition thenRun(Runnable step) {
		next = step;
		return this;
	}
}
