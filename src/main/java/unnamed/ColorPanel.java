/*
 * Wraps a colour chooser in a panel. Every change of selection sets the chosen colour as the
 * background of all the context's views and marks each of them invalid, so the change applies at
 * once to every view.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/** The settings dialog's 3D tab: the colour chosen is the background of the views that draw the scene. */
public class ColorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public ColorPanel(AppContext3 context) {
		super(new BorderLayout());
		final JColorChooser chooser = Flags.createColorChooser();
		chooser.getSelectionModel().addChangeListener(_ -> context.getViews().forEach(view -> {
			view.setBackground(chooser.getColor());
			view.setValid(false);
		}));
		add(chooser, BorderLayout.CENTER);
	}
}
