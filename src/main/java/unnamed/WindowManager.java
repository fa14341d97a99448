/*
 * Keeps at most one web page frame in a static field, so opening a new frame closes the old one.
 * The shared listener disposes the recorded frame and clears the field; createFrame calls it first
 * and then records the new frame.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** The frame of the web page: one at a time, shown once its maker has filled it, closed through its listener. */
public final class WindowManager {

	private static JFrame frame;

	private static final WindowListener listener = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent event) {
			if (frame != null) {
				frame.dispose();
				frame = null;
			}
		}
	};

	private WindowManager() {
	}

	/** A new frame, which closes the one before; it shows after the running task on the event thread. */
	public static JFrame createFrame() {
		// The listener never reads its event, so passing null here is fine.
		listener.windowClosing(null);
		final JFrame created = new JFrame();
		created.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		created.addWindowListener(listener);
		created.setSize(750, 500);
		frame = created;
		// Shown later, so the caller can fill the frame first.
		SwingUtilities.invokeLater(() -> created.setVisible(true));
		return created;
	}

	public static WindowListener getListener() {
		return listener;
	}
}
