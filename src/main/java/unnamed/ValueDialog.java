/*
 * Builds one OK/Cancel option pane with a labelled spinner for each value, then reads the spinners
 * back in the same order when OK is pressed. The four arrays are parallel and are indexed up to
 * the length of labels.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Asks for whole numbers, each with its label and range. */
public class ValueDialog {

	private final String title;
	private final String text;
	private final Window parent;

	public ValueDialog(String title, boolean modal, String text, Window parent) {
		this.title = title;
		this.text = text;
		this.parent = parent;
	}

	/** The values the user set, or null when the dialog was cancelled. */
	public Integer[] showDialog(String[] labels, Integer[] values, Integer[] minimum, Integer[] maximum) {
		// Two columns, label then spinner, one row per label, with 4-pixel gaps.
		final JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		final JSpinner[] spinners = new JSpinner[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// The other arrays must be at least as long as labels and hold no nulls. A value
			// outside its range makes SpinnerNumberModel throw IllegalArgumentException.
			spinners[i] = new JSpinner(new SpinnerNumberModel(values[i].intValue(), minimum[i].intValue(),
					maximum[i].intValue(), 1));
			panel.add(new JLabel(labels[i]));
			panel.add(spinners[i]);
		}
		// An empty text puts no message above the spinners; a null text would throw here.
		final Object[] content = text.isEmpty() ? new Object[] { panel } : new Object[] { text, panel };
		// Closing the window counts as cancel, because any answer other than OK returns null.
		if (JOptionPane.showConfirmDialog(parent, content, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		final Integer[] result = new Integer[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// Each model was built from ints, so its value is an Integer and the cast holds.
			result[i] = (Integer) spinners[i].getValue();
		}
		return result;
	}
}
