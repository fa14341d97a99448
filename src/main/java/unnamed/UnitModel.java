/*
 * Pairs a unit object, fixed at construction, with a number held in a spinner. The spinner is both
 * the component on screen and the only store of the value, so getUnitConverter always reads what
 * the user last set.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A value in a unit, edited in a spinner. */
public class UnitModel {

	private final Object unit;
	private final Field field;

	/** The spinner of the value: it tells its listeners when the value changes. */
	static class Field extends JSpinner implements ChangeSource {
		private static final long serialVersionUID = 1L;

		Field(double value) {
			// SpinnerNumberModel throws IllegalArgumentException for a starting value outside
			// ±1e9; the step is 1.0.
			super(new SpinnerNumberModel(value, -1e9, 1e9, 1.0));
		}
	}

	public UnitModel(Object unit, double value, String label) {
		this.unit = unit;
		this.field = new Field(value);
		field.setToolTipText(label);
	}

	/** The value in its unit. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public UnitConverter getUnitConverter() {
		return new UnitConverter(unit, (Number) field.getValue());
	}

	public JComponent getComponent() {
		return field;
	}

	/** The component that shows the value now, which a new model replaces. */
	public JComponent getPreviousComponent() {
		return field;
	}
}
