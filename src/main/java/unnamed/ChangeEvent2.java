/*
 * Everything but the consumed flag is fixed at construction; consume sets that flag and nothing
 * here clears it. getType and getTarget only repeat getChangeType and getSource.
 */
package unnamed;

/** A change of the scene's items: its kind, the item (when one changed), and whether more changes of it follow at once. */
public class ChangeEvent2 {

	private final ChangeType changeType;
	private final AddNotification source;
	private final boolean intermediate;
	private boolean consumed;

	public ChangeEvent2(ChangeType changeType) {
		// No source item, and not marked intermediate.
		this(null, changeType, false);
	}

	public ChangeEvent2(AddNotification source, ChangeType changeType, boolean intermediate) {
		this.source = source;
		this.changeType = changeType;
		this.intermediate = intermediate;
	}

	public ChangeType getChangeType() {
		return changeType;
	}

	public ChangeType getType() {
		return changeType;
	}

	public AddNotification getSource() {
		return source;
	}

	/** The item the change is about: its source. */
	public Object getTarget() {
		return source;
	}

	/** Marks the change as handled: the others that hear of it leave it. */
	public void consume() {
		// Only sets the flag; leaving a consumed event alone is up to whoever checks isConsumed.
		consumed = true;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public boolean isIntermediate() {
		return intermediate;
	}
}
