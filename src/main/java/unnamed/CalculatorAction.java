/*
 * Opens an input dialog prefilled with the field's current vector as "x y z". When the dialog is
 * confirmed, it parses three numbers and applies them to the field as a DIR3 vector.
 */
package unnamed;

import geometry.Vector3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Asks for a vector's three components, typed with spaces between them, and shows it in the field. */
public class CalculatorAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final PositionField field;

	public CalculatorAction(PositionField field, String name) {
		super(name);
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final String typed = JOptionPane.showInputDialog(field, "x y z", field.currentVector.x + " "
				+ field.currentVector.y + " " + field.currentVector.z);
		// Cancelling the dialog returns null and leaves the field unchanged.
		if (typed == null) {
			return;
		}
		// The text is trimmed and split on runs of whitespace, so "1  2 3" gives three parts;
		// extra parts are ignored.
		final String[] parts = typed.trim().split("\\s+");
		try {
			field.applyVector(VectorMode.DIR3, new Vector3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
					Double.parseDouble(parts[2])), true);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
			// Too few numbers or unparsable text are logged, and the field keeps its value.
			Log.logger.warn(typed + ": " + ex.getMessage());
		}
	}
}
