/*
 * Describes a span between two calendar dates, with its duration in milliseconds and a display
 * label for each end.
 */
package unnamed;

import java.util.Calendar;

public interface DateRange {
	Calendar getStartDate();

	Calendar getEndDate();

	long getDurationMillis();

	String getStartLabel();

	String getEndLabel();
}
