/*
 * Lays out a horizontal strip with a status label, a progress bar running from 0 to 100, and a
 * cancel button with an icon. The float field progress is the running value, and the bar shows it
 * truncated to an int. Instance methods change the value, text and visibility of the parts. The
 * static helpers accept a null panel and then do nothing or return defaults, so callers can pass
 * null when there is no progress display. begin clears the cancelled flag and shows all parts at
 * the start of a run.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener,
		PropertyChangeListener {
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private boolean closeWhenDone = false;
	/**
	 * Keeps fractional increments that the bar drops. For example, three addProgress(0.4f) calls
	 * give 1.2 here, while the bar shows 1.
	 */
	private float progress = 0.f;
	private JButton cancelButton;
	boolean cancelled = false;
	private static final String[] strings;

	// Decodes the string table: length-prefixed chunks from two sources,
	// each character masked with the source key and a 7-entry pattern.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = '\u001f';
		int position = -1;
		int key = 120;
		boolean secondSource = false;
		while (true) {
			if (source.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			position++;
			char[] chars = source.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 32;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (secondSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = '\u001f';
			position = -1;
			key = 37;
			secondSource = true;
		}
		strings = decoded;
	}

	public void setCloseWhenDone(boolean closeWhenDone) {
		this.closeWhenDone = closeWhenDone;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JLabel getStatusLabel() {
		return statusLabel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Does nothing when there is no button. AbstractButton.setAction replaces the button's icon
	 * from the Action, so the earlier icon is put back whenever one was set.
	 */
	public void setCancelAction(Action v) {
		if (cancelButton == null)
			return;
		Icon si;
		String ns, nt;
		si = cancelButton.getIcon();
		ns = cancelButton.getText();
		nt = cancelButton.getToolTipText();
		cancelButton.setAction(v);
		if (si != null)
			cancelButton.setIcon(si);
	}

	public void setComponentsVisible(boolean v) {
		if (progressBar != null)
			progressBar.setVisible(v);
		if (cancelButton != null)
			cancelButton.setVisible(v);
		if (statusLabel != null)
			statusLabel.setVisible(v);

		this.validate();
	}

	/**
	 * The three flags control the bar, the button and the label in that order. Each part is
	 * null-checked, and the field is written without the lock that the setProgress methods take.
	 */
	public void update(boolean v1, boolean v2, boolean v3, String text,
			int progress) {
		this.progress = progress;
		if (progressBar != null) {
			progressBar.setVisible(v1);
			progressBar.setValue(progress);
		}
		if (cancelButton != null)
			cancelButton.setVisible(v2);
		if (statusLabel != null) {
			statusLabel.setText(text);
			statusLabel.setVisible(v3);
		}

		this.validate();
	}

	/**
	 * Unlike update, this method and setLabelVisible do not null-check the label and rely on the
	 * constructor having created it.
	 */
	public void setStatusText(String v) {
		statusLabel.setText(v);
	}

	public void setLabelVisible(boolean v) {
		statusLabel.setVisible(v);
	}

	public ProgressPanel() {
		this(true);
	}

	public ProgressPanel(boolean useDefault) {
		super();
		// X_AXIS places the parts left to right in the order they are added: label, bar, button.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		statusLabel = new JLabel(strings[3], SwingConstants.RIGHT);

		this.add(statusLabel);
		statusLabel.setVisible(false);

		progressBar = new JProgressBar(0, 100);
		this.setProgress(0);
		progressBar.setStringPainted(true);
		progressBar.setForeground(ColorPalette.progressColor);
		if (!useDefault) {

		} else {

		}
		// UIManager.put changes look-and-feel defaults shared by components created later, not
		// only this bar.
		UIManager.put(strings[0], Color.black);
		UIManager.put(strings[5], Color.black);
		progressBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		this.add(progressBar);

		cancelButton = new JButton();
		ImageIcon ci = IconLoader.loadIcon(strings[1], strings[6], 12);
		cancelButton.setIcon(ci);
		cancelButton.setVisible(false);
		this.add(cancelButton);

		// This runs after the icon is set, so setCancelAction's restore step keeps that icon.
		this.setCancelAction(new CancelAction(this, ""));
		this.setOpaque(true); 
		this.validate();
	}

	public void close() {
		this.setCursor(null);
		if (closeWhenDone)
			ComponentBinder.getWindow(this).dispose();
	}

	/**
	 * The lock makes the read, add and write one step, so concurrent adds do not lose increments.
	 */
	public void addProgress(float s) {
		synchronized (this) {
			progress += s;
			progressBar.setValue((int) (progress));
		}
	}

	public void setProgress(float progress) {
		synchronized (this) {
			this.progress = progress;
			progressBar.setValue((int) (this.progress));
		}
	}

	public void setProgress(int i) {
		synchronized (this) {
			progress = i;
			progressBar.setValue((int) (progress));
		}
	}

	public void setProgressRatio(long part, long max) {
		// Computed in double and then truncated. For example, part 37 and max 150 gives 24.67, so
		// the bar shows 24. A max of 0 gives Infinity or NaN, which cast to Integer.MAX_VALUE or
		// 0, and the bar's model clamps the value into 0 to 100.
		int i = (int) (100.0 * (part) / max);
		synchronized (this) {
			progress = i;
			progressBar.setValue((int) (progress));
		}
	}

	public float getProgress() {
		return progress;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (strings[2] == evt.getPropertyName()) {
			// The new value is cast to Integer, so any other type throws ClassCastException.
			int progress = (Integer) evt.getNewValue();
			setProgress(progress);

		}
	}

	public void actionPerformed(ActionEvent e) {
	}

	/** Back to the start: no progress, no text, hidden. */
	public void reset() {
		setIndeterminate(false);
		setProgress(0);
		statusLabel.setText("");
		setVisible(false);
	}

	public void setIndeterminate(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
	}

	/**
	 * Toggles the bar along with the panel, but leaves the label and button visibility unchanged.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		progressBar.setVisible(visible);
		this.validate();
	}

	public void setVisibleParts(boolean barVisible, boolean buttonVisible,
			boolean labelVisible) {
		// The panel stays shown if any part is shown. Passing all false hides the whole strip.
		super.setVisible(barVisible || buttonVisible || labelVisible);
		if (progressBar != null)
			progressBar.setVisible(barVisible);
		if (cancelButton != null)
			cancelButton.setVisible(buttonVisible);
		if (statusLabel != null)
			statusLabel.setVisible(labelVisible);
		this.validate();
	}

	public static boolean isCancelled(ProgressPanel p) {
		if (p != null) {
			if (p.isCancelled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears cancelled, shows all three parts with txt at 0, and then sets the bar to total
	 * truncated to an int. For example, total 30.7 leaves the bar at 30.
	 */
	public static void begin(ProgressPanel p, String txt, double total) {
		if (p != null) {
			p.cancelled = false;
			p.update(true, true, true, txt, 0);

			setProgress(p, total);
		}
	}

	public static void hideAll(ProgressPanel p) {
		if (p != null) {
			p.setComponentsVisible(false);
		}
	}

	/**
	 * Narrows the double to float before adding, so very small steps may lose precision.
	 */
	public static void addProgress(ProgressPanel p, double s) {
		if (p != null) {
			p.addProgress((float) s);
		}
	}

	public static void setProgress(ProgressPanel p, double prog) {
		if (p != null) {
			p.setProgress((int) prog);
		}
	}

	public static double getProgress(ProgressPanel p) {
		// A null panel reports 0.
		return p != null ? p.getProgress() : 0.f;
	}
}
