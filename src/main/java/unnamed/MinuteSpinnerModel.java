/*
 * Spinner number model that starts at the given value and steps by one between 0 and 59 inclusive.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

/** The minute of the date and time picker: 0 to 59. */
class MinuteSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	MinuteSpinnerModel(DateTimeDialog dialog, int value) {
		super(value, 0, 59, 1);
	}
}
