package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/** Runs progress tasks and shows each in the progress panel it was attached to. */
public class Factory {

	private final Map<ProgressTask, ProgressPanel> panels = new HashMap<>();

	public void attach(ProgressPanel panel, ProgressTask task) {
		panels.put(task, panel);
	}

	/** Starts {@code task}: its panel shows its text and closes when done. */
	public void start(ProgressTask task) {
		final ProgressPanel panel = panels.remove(task);
		if (panel != null) {
			SwingUtilities.invokeLater(() -> {
				panel.setStatusText(task.getText());
				panel.close();
			});
		}
	}

	/** A new progress; {@code args} are its title (first) and its start value. */
	public Object create(Object... args) {
		final Appearance2 progress = new Appearance2();
		if (args.length > 0 && args[0] != null) {
			progress.setTitle(args[0].toString());
		}
		return progress;
	}
}
