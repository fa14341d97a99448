/*
 * Each period pairs a Calendar field with a number of columns. Lengths are measured by adding
 * units to a clone of the calendar, so months, leap years and daylight-saving shifts take their
 * real calendar lengths rather than fixed ones.
 */
package unnamed;

import java.util.Calendar;

/**
 * The periods of the timeline's calendar: each shows a number of columns of one calendar unit
 * (12 seconds, 12 minutes, 12 hours, 7 days, 5 weeks, 12 months, 12 years).
 */
public enum DateUtil {
	SECONDLY(Calendar.SECOND, 12), MINUTLY(Calendar.MINUTE, 12), HOURLY(Calendar.HOUR_OF_DAY, 12),
	HALF_DAY(Calendar.DAY_OF_MONTH, 7), WEEKLY(Calendar.WEEK_OF_YEAR, 5), MONTHLY(Calendar.MONTH, 12),
	YEAR(Calendar.YEAR, 12);

	private final int field;
	private final int columns;

	DateUtil(int field, int columns) {
		this.field = field;
		this.columns = columns;
	}

	/** The seconds that the period's columns span from {@code start}. */
	public long lengthAt(Calendar start) {
		return secondsAfter(start, columns);
	}

	/** The pixels of one column at {@code start}, for a calendar {@code width} pixels wide. */
	public int pixelsPerUnit(Calendar start, int width) {
		// A column's share of the width is rounded and kept at least 1 pixel. For example, HOURLY
		// at 1200 pixels gives 3600 / 43200 × 1200 = 100 pixels.
		return (int) Math.max(1, Math.round(width * (double) secondsAfter(start, 1) / lengthAt(start)));
	}

	private long secondsAfter(Calendar start, int units) {
		// The clone leaves start unchanged, and the difference is cut to whole seconds.
		final Calendar end = (Calendar) start.clone();
		end.add(field, units);
		return (end.getTimeInMillis() - start.getTimeInMillis()) / 1000;
	}

	/** The period whose columns are {@code unit}s. */
	public static DateUtil normalizeUnit(Unit2 unit) {
		// Any unit other than minutes, hours and day falls back to SECONDLY.
		switch (unit) {
		case MINUTES:
			return MINUTLY;
		case HOURS:
			return HOURLY;
		case DAY:
			return HALF_DAY;
		default:
			return SECONDLY;
		}
	}
}
