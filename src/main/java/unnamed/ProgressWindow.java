/*
 * A dialog with a ProgressPanel above the progress target's label; setProgress turns a share from
 * 0 to 1 into a percentage for the panel. As a ProgressItem, its key is its title and its view is
 * a label with the title and the whole-number percentage.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A small window that shows the progress of one piece of work in a progress panel, over the progress area's label
 * (which lists all running work when clicked).
 */
public class ProgressWindow extends JDialog implements ProgressItem {

	private static final long serialVersionUID = 1L;

	private final ProgressPanel panel = new ProgressPanel();

	public ProgressWindow(ProgressTarget target) {
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		panel.setLabelVisible(true);
		getContentPane().add(panel, java.awt.BorderLayout.CENTER);
		// A Swing component has only one parent, so adding the target's label here takes it out of
		// wherever it was before.
		getContentPane().add(target.getComponent(), java.awt.BorderLayout.SOUTH);
		setSize(360, 90);
		setLocationRelativeTo(null);
	}

	/** Shows the share {@code done} (0 to 1) of the work as done. */
	public void setProgress(float done) {
		// A share of 0.42 shows as 42.0 percent.
		panel.setProgress(100f * done);
	}

	public void setStatus(String text) {
		panel.setStatusText(text);
	}

	@Override
	public List<String> getKeys() {
		return List.of(getTitle());
	}

	@Override
	public Component createView(ViewMode mode) {
		// The cast truncates, so 42.9 shows as "42%".
		return new JLabel(getTitle() + " " + (int) panel.getProgress() + "%");
	}
}
