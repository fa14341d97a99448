package unnamed;

/** A change of the scene's items: its kind. */
public class ChangeEvent2 {

	private final ChangeType changeType;

	public ChangeEvent2(ChangeType changeType) {
		this.changeType = changeType;
	}

	public ChangeType getChangeType() {
		return changeType;
	}
}
