/*
 * A spinner model bounded from 0 to 23, stepping by one and starting at the given value.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

/** The hour of the date and time picker: 0 to 23. */
class HourSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	HourSpinnerModel(DateTimeDialog dialog, int value) {
		// SpinnerNumberModel throws IllegalArgumentException when the start value lies outside 0
		// to 23.
		super(value, 0, 23, 1);
	}
}
