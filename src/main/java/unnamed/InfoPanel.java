/*
 * Lists the application's runtime info in a two-column grid, one row for each map entry in the
 * map's iteration order; a GridLayout with zero rows grows to fit any number of entries.
 */
package unnamed;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The settings dialog's info tab: what the program runs on. */
public class InfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public InfoPanel() {
		super(new GridLayout(0, 2));
		for (Map.Entry<String, Object> entry : Application.getRuntimeInfo().entrySet()) {
			add(new JLabel(entry.getKey()));
			// String.valueOf shows a null value as the text "null" instead of failing.
			add(new JLabel(String.valueOf(entry.getValue())));
		}
	}
}
