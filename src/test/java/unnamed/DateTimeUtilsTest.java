package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.DateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateTimeUtilsTest {

	@Test
	void splitsAndRoundsDurations() {
		// 1 day 1 h 1 min 1 s
		assertArrayEquals(new long[] { 1, 1, 1, 1 }, DateTimeUtils.toDurationParts(90061));
		// milliseconds are rounded to whole seconds: 3 723 600 ms -> 1 h 2 min 4 s
		assertArrayEquals(new long[] { 0, 1, 2, 4 }, DateTimeUtils.millisToParts(3_723_600));
		// only non-zero parts are written (the unit names are hidden strings, here "")
		assertEquals(" 1 2 4", DateTimeUtils.formatMillisDuration(3_723_600));
	}

	@Test
	void daysBetweenKeepsFractions() {
		assertEquals(1.5, DateTimeUtils.daysBetween(new Date(0), new Date(36 * 3_600_000L)), 1e-9);
	}

	@Test
	void timeAgoIsTheClockTimeThatLongBeforeNow() {
		final String before = DateFormat.getTimeInstance().format(new Date(System.currentTimeMillis() - 60_000));
		final String shown = DateTimeUtils.formatTimeAgo(60_000);
		final String after = DateFormat.getTimeInstance().format(new Date(System.currentTimeMillis() - 60_000));
		assertTrue(shown.equals(before) || shown.equals(after), shown);
	}
}
