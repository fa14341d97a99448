/*
 * Models a timeline row: a name, start and end Calendars, bounds on how early or late each may be,
 * tags, labels and child rows. layout assigns vertical positions from the top down, and paint
 * turns times into x positions through TimelineView, then draws or hit-tests the bar in one pass.
 * Bounds given as null are replaced by calendars set far into the past or future, so comparisons
 * against them need no null checks.
 */
package unnamed;

import geometry.Point2d2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * An item of the timeline: a row with a name and a time range, drawn as a bar on the calendar,
 * with its child rows and its tags. Between its earliest and latest start and end it can be
 * moved and resized on the timeline.
 */
public class RootItem implements Describable2 {

	protected String name = "";
	protected String title = "";
	/**
	 * Top of the row in pixels, set by layout; paint and paintOutline draw relative to it.
	 */
	protected int yOffset;
	protected final List<RootItem> children = new ArrayList<>();
	protected TimelineView view;
	protected boolean enabled = true;
	/**
	 * Null when no tags were given; getTagList and getContents treat that as empty.
	 */
	protected List<String> tags;
	/**
	 * Fixed row names from the constructor; getLabels appends the children's names after them.
	 */
	protected final ArrayList<String> labels = new ArrayList<>();
	protected String description = "";
	/**
	 * start and end are the caller's own Calendar objects, so setDuration changes the caller's
	 * end, and changes made outside move the bar.
	 */
	private final Calendar start;
	private final Calendar end;
	private final Calendar minStart;
	private final Calendar minEnd;
	private final Calendar maxStart;
	private final Calendar maxEnd;
	/**
	 * Set by markChanged; paint fills changed items in a different colour.
	 */
	private boolean changed;
	/**
	 * Built once from TimelineView's static sizes; its spacing is the row height that layout and
	 * paint use.
	 */
	private final LayoutMetrics layoutMetrics = new LayoutMetrics(TimelineView.itemPadding, TimelineView.itemHeight,
			TimelineView.leftMargin);

	public RootItem() {
		// Both dates are now and there are no bounds; name, title and description are empty, and
		// tags is null.
		this(null, "", null, "", "", "", Calendar.getInstance(), Calendar.getInstance(), null, null, null, null, "", "");
	}

	/**
	 * An item named {@code title} from {@code startDate} to {@code endDate}; it starts no earlier
	 * than {@code startCalendar} and no later than {@code calendar}, it ends no earlier than
	 * {@code endCalendar} and no later than {@code calendar1} (null: no bound).
	 */
	public RootItem(String[] items, String title, ArrayList<String> rng, String subtitle, String startYear,
			String endYear, Calendar startDate, Calendar endDate, Calendar startCalendar, Calendar endCalendar,
			Calendar calendar, Calendar calendar1, String description, String notes) {
		this.name = title;
		this.title = subtitle;
		// The array is copied into a new list, so later changes to items do not reach the tags.
		this.tags = items == null ? null : new ArrayList<>(Arrays.asList(items));
		if (rng != null) {
			labels.addAll(rng);
		}
		this.description = description;
		this.start = startDate;
		this.end = endDate;
		// Half the long range instead of its extremes: the upper fallback minus the lower one is
		// exactly Long.MAX_VALUE, so the difference still fits in a long.
		this.minStart = bound(startCalendar, Long.MIN_VALUE / 2);
		this.minEnd = bound(endCalendar, Long.MIN_VALUE / 2);
		this.maxStart = bound(calendar, Long.MAX_VALUE / 2);
		this.maxEnd = bound(calendar1, Long.MAX_VALUE / 2);
	}

	/**
	 * Gives back the calendar as passed, or a new one set to fallback milliseconds.
	 */
	private static Calendar bound(Calendar calendar, long fallback) {
		if (calendar != null) {
			return calendar;
		}
		final Calendar unbounded = Calendar.getInstance();
		unbounded.setTimeInMillis(fallback);
		return unbounded;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LayoutMetrics getLayoutMetrics() {
		return layoutMetrics;
	}

	/** Places the item at {@code yOffset} and its children below it. */
	public boolean layout(int yOffset) {
		this.yOffset = yOffset;
		int y = yOffset;
		// Child i is placed at yOffset + i × spacing: with spacing 20 and yOffset 40, the children
		// go to 40, 60 and 80; the result is always true.
		for (RootItem child : children) {
			child.layout(y);
			y += layoutMetrics.spacing;
		}
		return true;
	}

	/**
	 * Draws the item's bar in its row (with {@code graphics}) and tells whether {@code mouse} is on it;
	 * the calendar starts at {@code lineOffset} and is {@code h} pixels wide.
	 */
	public boolean paint(boolean graphics, Point2d2 mouse, Graphics2D g, Calendar lineOffset, RowLayout layout,
			HitResult result, int h) {
		final int left = TimelineView.leftMargin;
		// x is clamped to the left margin, so a bar that starts before the visible range begins at
		// the margin; timeToX is given the width h - left.
		final int x = Math.max(left, left + TimelineView.timeToX(start, lineOffset, layout.period, h - left));
		// x2 is not clamped; when it lies left of the margin the bar is off-screen and the method
		// returns false below.
		final int x2 = left + TimelineView.timeToX(end, lineOffset, layout.period, h - left);
		if (graphics && g != null) {
			g.setColor(Color.DARK_GRAY);
			// The name is drawn at x 10, 10 pixels above the row's bottom, before the off-screen
			// check, so it shows even when the bar does not.
			g.drawString(name, 10, yOffset + layoutMetrics.spacing - 10);
		}
		if (x2 < left) {
			return false;
		}
		// The bar is at least 2 pixels wide and inset 2 pixels at top and bottom, so its height is
		// spacing - 4; graphics && enabled is passed as the first flag.
		final boolean hit = Drawing.fillOrHit(graphics && enabled, mouse, g, new Point2d2(x, yOffset + 2),
				Math.max(x2 - x, 2), layoutMetrics.spacing - 4, FillStyle.FILLED_AND_HEDGE,
				changed ? new Color(250, 180, 80) : new Color(120, 170, 230), Color.DARK_GRAY, null, null, null, null);
		if (hit && result != null) {
			// The hit item is reported through result, so the caller learns which row the mouse is
			// over.
			result.item = this;
		}
		return hit;
	}

	/** Draws the item's row line. */
	public boolean paintOutline(boolean caret, Point2d2 cursor, Graphics2D g, Calendar lineOffset,
			RowLayout layout1, HitResult hitResult, int h) {
		// The line is drawn only when caret is true, along the row's bottom edge across the full
		// width h; the result is always false.
		if (caret) {
			Drawing.drawLine(g, new Point2d2(0, yOffset + layoutMetrics.spacing),
					new Point2d2(h, yOffset + layoutMetrics.spacing), Color.LIGHT_GRAY, null, null);
		}
		return false;
	}

	/** True when the item starts before it ends. */
	public boolean validate(AddNotification warnings) {
		// Equal start and end times count as valid.
		return !start.after(end);
	}

	@Override
	public String describe() {
		return name + " " + getSpan();
	}

	public String getTitle() {
		return title;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public Calendar getStartCalendar() {
		return start;
	}

	public Calendar getEndCalendar() {
		return end;
	}

	public Calendar getMinStart() {
		return minStart;
	}

	public Calendar getMinEnd() {
		return minEnd;
	}

	public Calendar getMaxStart() {
		return maxStart;
	}

	public Calendar getMaxEnd() {
		return maxEnd;
	}

	public long getDuration() {
		// In milliseconds; negative when end comes before start.
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	/** Sets the item's end {@code duration} milliseconds after its start. */
	public void setDuration(long duration) {
		// The end Calendar is changed in place; start stays as it is.
		end.setTimeInMillis(start.getTimeInMillis() + duration);
	}

	/** The item's duration as text. */
	public String getSpan() {
		return PanelUtils.formatDuration(getDuration());
	}

	public List<String> getTagList() {
		// A new empty list when tags is null, so adding to it then does not reach the item;
		// otherwise the live list.
		return tags == null ? new ArrayList<>() : tags;
	}

	public boolean isEditable() {
		// isEditable and isVisible both report the enabled flag.
		return enabled;
	}

	public boolean isVisible() {
		return enabled;
	}

	public boolean isChanged() {
		return changed;
	}

	public void markChanged(boolean changed) {
		this.changed = changed;
	}

	/** The names of the item's rows. */
	public ArrayList<String> getLabels() {
		// A copy of labels followed by each child's name in child order; changing the result
		// leaves the item alone.
		final ArrayList<String> rows = new ArrayList<>(labels);
		for (RootItem child : children) {
			rows.add(child.getName());
		}
		return rows;
	}

	public void addChild(RootItem child) {
		children.add(child);
	}

	@Override
	public String toString() {
		return name;
	}

	/** The row's items (its tags). */
	public java.util.stream.Stream<String> getContents() {
		return tags == null ? java.util.stream.Stream.empty() : tags.stream();
	}

	/** True for a row that holds other rows. */
	public boolean isGroup() {
		return false;
	}
}
