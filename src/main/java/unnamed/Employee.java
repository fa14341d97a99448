/*
 * A take's span follows its tracks: refresh sets its start to the earliest track start and its end
 * to the latest track end. Playback reaches it through the listener calls: a time change moves the
 * tracks only while the take is active, a stop rewinds them, and a change of take deactivates
 * every take but the chosen one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A take: tracks played together. While it is the clock's take it moves its tracks' items at each
 * tick, and it cannot be edited.
 */
public class Employee extends FrameBase implements PlaybackListener {

	private final List<FrameBase> items = new ArrayList<>();
	private boolean active;
	private geometry.Matrix42 transform;

	public Employee(String name) {
		// Name is the inherited field; null becomes the empty string.
		this.name = name == null ? "" : name;
	}

	/** Makes {@code details} the take's first track. */
	public void setDetails(Track details) {
		// Removed first so the track is listed once, whether or not it was already there.
		items.remove(details);
		items.add(0, details);
		refresh();
	}

	/** Where the take's node stands (null: nowhere). */
	public geometry.Matrix42 getTransform() {
		return transform;
	}

	public void setTransform(geometry.Matrix42 transform) {
		this.transform = transform;
	}

	public List<FrameBase> getItems() {
		return items;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** A take is protected while it plays. */
	public boolean isProtected() {
		return active;
	}

	/** Spans the take over its tracks. */
	public void refresh() {
		// With no items the span is left as it was.
		if (items.isEmpty()) {
			return;
		}
		// Example: tracks spanning 10–20 and 15–30 ms give the take 10–30.
		long start = Long.MAX_VALUE;
		long end = Long.MIN_VALUE;
		for (FrameBase item : items) {
			start = Math.min(start, item.getStart().getTimeInMillis());
			end = Math.max(end, item.getEnd().getTimeInMillis());
		}
		getStart().setTimeInMillis(start);
		getEnd().setTimeInMillis(end);
	}

	/** The takes of {@code takes} (this one aside) whose time overlaps this take's. */
	public List<Employee> getOverlapping(List<Employee> takes) {
		final List<Employee> overlapping = new ArrayList<>();
		for (Employee take : takes) {
			// Strict before on both sides: takes that only touch, one ending where the other
			// starts, do not overlap.
			if (take != this && take.getStart().before(getEnd()) && getStart().before(take.getEnd())) {
				overlapping.add(take);
			}
		}
		return overlapping;
	}

	/**
	 * Writes the take as a sheet {@code sheetName} under {@code title}: a row for the scene item of each track (and,
	 * {@code withLinks}, of the tracks linked from it) with the values of {@code columns}; {@code tracks} (null: all
	 * the take's) are the tracks written.
	 */
	public void exportTo(ExportWriter writer, String sheetName, String title, String[] columns, boolean withLinks,
			List<FrameBase> tracks) {
		final List<SceneElement> elements = new ArrayList<>();
		for (FrameBase item : tracks == null ? items : tracks) {
			if (item instanceof Track track) {
				// The track itself comes first, then its links.
				final List<FrameBase> written = new ArrayList<>(List.of(track));
				if (withLinks) {
					written.addAll(track.getLinks());
				}
				// Links that are not tracks, or whose element is not a SceneElement, are skipped;
				// an element met twice keeps only its first row.
				written.stream().filter(Track.class::isInstance).map(t -> ((Track) t).getElement())
						.filter(SceneElement.class::isInstance).map(SceneElement.class::cast)
						.filter(e -> !elements.contains(e)).forEach(elements::add);
			}
		}
		writer.writeSheet(sheetName, title, elements, columns);
	}

	/** Puts the tracks' items at their start. */
	public void onTakeStarted() {
		forEachTrack(Track::resetState);
	}

	/** Puts the tracks' items back where they were before the take played. */
	public void onTakeStopped() {
		forEachTrack(track -> Track.applyMatrix(track.getElement(), null, null));
	}

	private void forEachTrack(java.util.function.Consumer<Track> action) {
		for (FrameBase item : items) {
			if (item instanceof Track track) {
				action.accept(track);
			}
		}
	}

	@Override
	public boolean onTimeChanged(long from, long position) {
		if (active) {
			// Returns true only when the tracks were moved.
			forEachTrack(track -> track.seek(from, position, null, false));
		}
		return active;
	}

	@Override
	public void onStateChanged(PlayState oldState, PlayState newState) {
		// A stop while active puts the items back at their start, not where they were before the
		// take played.
		if (active && newState == PlayState.STOP) {
			onTakeStarted();
		}
	}

	@Override
	public void onTakeChanged(PlaybackListener take) {
		// Only deactivates; nothing here activates the take that was chosen.
		if (take != this) {
			setActive(false);
		}
	}
}
