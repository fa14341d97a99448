package unnamed;

/** An item that can be moved to the trash and back; its views hear when it is. */
public class TrashableItem extends AddNotification {

	private boolean inTrash;

	public TrashableItem(String name) {
		super(name);
	}

	public boolean isInTrash() {
		return inTrash;
	}

	public void setInTrash(boolean inTrash) {
		this.inTrash = inTrash;
		notifyChange(ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH, false);
	}
}
