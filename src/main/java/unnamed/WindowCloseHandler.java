/*
 * Turns a window's closing request into one Runnable that the constructor overload picks, so one
 * adapter class serves several kinds of window. Each constructor binds the handler to a single
 * window.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** What closing a window does: for the key dialog, what its Cancel button does. */
public class WindowCloseHandler extends WindowAdapter {
	private final Runnable onClose;

	/**
	 * For the key dialog: closing runs its cancel method.
	 */
	public WindowCloseHandler(KeyEntryDialog dialog) {
		this.onClose = dialog::cancel;
	}

	/** For the sequence dialog: the dialog closes. */
	public WindowCloseHandler(SequenceDialog dialog) {
		this.onClose = dialog::dispose;
	}

	/** For the recording dialog: the recording ends. */
	public WindowCloseHandler(RecordDialog dialog) {
		this.onClose = dialog::reset;
	}

	/** For the element window: closing hides it and stops its views. */
	public WindowCloseHandler(MainWindow2 window) {
		this.onClose = () -> window.setVisibleAndRefresh(false);
	}

	/** For the search window: closing hides it. */
	public WindowCloseHandler(SearchFrame frame) {
		this.onClose = () -> frame.setShown(false);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs the bound action for each closing request of the window.
		onClose.run();
	}
}
