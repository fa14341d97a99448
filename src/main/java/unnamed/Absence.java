/*
 * Immutable record of an item's absence, with the period it covers held as start and end values.
 * getDuration is end minus start in the same unit: start 1000 and end 4600 give 3600.
 */
package unnamed;

/** A dated absence record of an item: its id, description, when it was made and the time it covers. */
public class Absence {
	private final String id;
	private final String description;
	private final long time;
	private final boolean approved;
	private final long start;
	private final long end;

	public Absence(String id, String description, long time, boolean approved, long start, long end) {
		this.id = id;
		this.description = description;
		this.time = time;
		this.approved = approved;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public long getDuration() {
		return end - start;
	}
}
