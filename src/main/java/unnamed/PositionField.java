package unnamed;

import geometry.Point3;
import geometry.Tuple3;

import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/** A labelled field of a position: one number field for each coordinate. */
public class PositionField extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSpinner[] coordinates;
	private final Consumer<Point3> onChange;

	/**
	 * @param label    the field's label
	 * @param editable whether the user may type a position
	 * @param type     {@link CheckType#POSITION3} for three coordinates, else two
	 * @param state    READ_ONLY shows the position without letting it change
	 * @param onChange told of each position that the user types (may be null)
	 */
	public PositionField(Messages label, boolean editable, CheckType type, ButtonState state, Consumer<Point3> onChange) {
		super(new MigLayout("insets 0"));
		this.onChange = onChange;
		add(new JLabel(label.toString()));
		coordinates = new JSpinner[type == CheckType.POSITION3 ? 3 : 2];
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i] = new JSpinner(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 0.1));
			coordinates[i].setEnabled(editable && state != ButtonState.READ_ONLY);
			coordinates[i].addChangeListener(_ -> {
				if (this.onChange != null) {
					this.onChange.accept(getValue());
				}
			});
			add(coordinates[i], "w 120!");
		}
	}

	public void setValue(Tuple3 position) {
		final double[] values = { position.getXValue(), position.getYValue(), position.getZValue() };
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i].setValue(values[i]);
		}
	}

	public Point3 getValue() {
		final double[] values = new double[3];
		for (int i = 0; i < coordinates.length; i++) {
			values[i] = ((Number) coordinates[i].getValue()).doubleValue();
		}
		return new Point3(values[0], values[1], values[2]);
	}
}
