/*
 * Each call builds a new SimpleDateFormat. That class keeps parse state, so one instance should
 * not be used by two threads at once.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/** Date formats of the program. */
public final class DateFormat2 {
	private DateFormat2() {
	}

	/** The short date form of build dates (year-month-day). */
	public static DateFormat createShortFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
