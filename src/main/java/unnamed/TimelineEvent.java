/*
 * An immutable pair of the Guard that raised a change and the RootItem it concerns, both fixed at
 * construction and returned as given.
 */
package unnamed;

/** A change of a timeline item of a document. */
public class TimelineEvent {
	private final Guard source;
	private final RootItem item;

	public TimelineEvent(Guard source, RootItem item) {
		this.source = source;
		this.item = item;
	}

	public Guard getSource() {
		return source;
	}

	public RootItem getItem() {
		return item;
	}
}
