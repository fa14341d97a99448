package unnamed;

/** An item that can be in the trash: its property "inTrash" says so. */
public class TrashableItem extends AddNotification {

	public TrashableItem(String name) {
		super(name);
	}

	public boolean isInTrash() {
		return isDeleted();
	}
}
