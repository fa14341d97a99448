/*
 * Number model for seconds that steps by 1 between 0 and 59. A start value outside that range
 * makes SpinnerNumberModel throw IllegalArgumentException.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

/** The second of the date and time picker: 0 to 59. */
class SecondSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	SecondSpinnerModel(DateTimeDialog dialog, int value) {
		super(value, 0, 59, 1);
	}
}
