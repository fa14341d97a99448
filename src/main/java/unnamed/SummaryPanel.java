/*
 * Builds, once at construction, a one-column grid of labels: one per workspace file path, then a
 * line with the point-cloud counts for false and for true. Without a running context the panel
 * stays empty.
 */
package unnamed;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The settings dialog's summary tab: the files open in the running context, and its point clouds. */
public class SummaryPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public SummaryPanel() {
		super(new GridLayout(0, 1));
		final AppContext3 context = AppContext3.getInstance();
		if (context != null) {
			for (File file : context.getWorkspace().getFiles()) {
				add(new JLabel(file.getPath()));
			}
			add(new JLabel(context.getPointClouds(false).size() + " / " + context.getPointClouds(true).size()));
		}
	}
}
