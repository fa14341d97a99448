/*
 * A Swing dialog showing import progress. The label sits at the top and the bar fills the rest.
 * Either part can be hidden at construction, and callers update them through setProgress and
 * getLabel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/** The progress of an import of files: its label tells the step, its bar the share done. */
public class ImportProgressDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel label;
	/**
	 * The bar works in percent, from 0 to 100, so setProgress has to scale its fraction.
	 */
	private final JProgressBar bar = new JProgressBar(0, 100);

	/**
	 * A progress dialog titled {@code title} over {@code owner}; {@code showBar} shows the bar,
	 * {@code showLabel} the label, which starts with {@code text}.
	 */
	public ImportProgressDialog(Window owner, ModalityType modality, String title, boolean showBar, boolean showLabel,
			String text) {
		super(owner, title, modality);
		label = new JLabel(text);
		bar.setVisible(showBar);
		label.setVisible(showLabel);
		// A JDialog's content pane uses BorderLayout by default, so the label goes to the top and
		// the bar takes the centre.
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		setSize(400, 90);
		// The size must be set before the dialog is centred over its owner, because centring uses
		// the dialog's size.
		setLocationRelativeTo(owner);
	}

	/** Shows the share done, from 0 to 1. */
	public void setProgress(float done) {
		// The fraction is turned into a whole percent, e.g. 0.425 gives 42.5, which Math.round
		// makes 43.
		bar.setValue(Math.round(100 * done));
	}

	public JLabel getLabel() {
		return label;
	}
}
