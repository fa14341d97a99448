/*
 * Subclass of Region2 for dated timeline items; it exposes the vertical offset and the start date
 * in several forms.
 */
package unnamed;

import java.util.Calendar;

/** A dated item of the document shown on the timeline: a page, a take or a track. */
public class FrameBase extends Region2 {

	private static final String[] defaults = new String[0];

	public FrameBase() {
	}

	public FrameBase(String name, Calendar start, Calendar end) {
		super(name, start, end);
	}

	/** The shared defaults that the page actions test; never null. */
	public static String[] getDefaults() {
		// The same shared empty array is returned every time.
		return defaults;
	}

	/** The item's place on the timeline. */
	public int getY() {
		return yOffset;
	}

	public Calendar getDate() {
		return getStart();
	}

	/** The item's start, in milliseconds. */
	public long getTimestamp() {
		// Milliseconds since the epoch, taken from the start calendar.
		return getStart().getTimeInMillis();
	}
}
