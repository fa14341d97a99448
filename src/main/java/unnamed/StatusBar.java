/*
 * Shows a passing message in a label that a one-shot Swing timer clears after a given number of
 * seconds, and runs an optional action when the label is clicked.
 */
package unnamed;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/** The line below the main frame's panels that shows a message for some seconds. */
public class StatusBar extends JLabel {

	private static final long serialVersionUID = 1L;

	private final Timer timer = new Timer(0, _ -> clear());
	private Runnable onClick;

	public StatusBar() {
		// A single space stands for no message; clear writes it back.
		super(" ");
		timer.setRepeats(false);
		addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				if (onClick != null) {
					onClick.run();
				}
			}
		});
	}

	/**
	 * Shows {@code text} in {@code color} with {@code icon} for {@code seconds} seconds; a click runs {@code onClick}
	 * ({@code tip}: its tool tip).
	 */
	public void show(String text, int seconds, Icon icon, Color color, Runnable onClick, String tip) {
		setText(text);
		setIcon(icon);
		setForeground(color);
		setToolTipText(tip);
		this.onClick = onClick;
		// restart drops any pending clear, so a new message gets its full time; for example, 5
		// seconds becomes 5000 ms.
		timer.setInitialDelay(seconds * 1000);
		timer.restart();
	}

	public void clear() {
		setText(" ");
		setIcon(null);
		// Clearing the action makes later clicks do nothing; the colour and tool tip stay as they
		// were.
		onClick = null;
	}
}
