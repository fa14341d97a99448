/*
 * Holds the player frame and, on a closing request, calls pause on the frame's scheduler; nothing
 * is stopped or disposed.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the player pauses the playback. */
class WindowCloseListener5 extends WindowAdapter {
	private final PlayerFrame frame;

	WindowCloseListener5(PlayerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		frame.scheduler.pause();
	}
}
