/*
 * Holds one scene record's position, description, link and category in plain fields, and moves the
 * record between groups through its owner. Only a position change can tell listeners, and only
 * when asked to.
 */
package unnamed;

import geometry.Vector3;

/** A positioned record of the scene: where it is, what it is (category), its description and link, in its group. */
public class Record extends AddNotification {
	private Vector3 position;
	/**
	 * Description and category start empty, not null; position and link start null.
	 */
	private String description = "";
	private FileOpener link;
	private String category = "";

	public Record() {
		super("");
	}

	public Record(Application application, Account account) {
		this();
	}

	/** Moves the record to {@code position}; {@code scope} and {@code notify} are for who hears of it. */
	public void setPosition(Vector3 position, Object scope, boolean notify) {
		this.position = position;
		if (notify) {
			// The move goes out as a change that asks for the shape to be recalculated.
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	public Vector3 getPosition() {
		return position;
	}

	public void setDescription(String description, boolean notify, boolean notifyOwner) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setLink(FileOpener link, boolean notify) {
		this.link = link;
	}

	public FileOpener getLink() {
		return link;
	}

	public void setCategory(String category, boolean notify, boolean notifyOwner) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	/** Puts the record into {@code config} (none: out of every group); {@code scope} is for who hears of it. */
	public void setConfig(BaseConfig config, Object scope) {
		// The record leaves its old owner's children before it gets the new owner, so it is never
		// in two groups at once. A null config leaves it in none.
		if (getOwner() != null) {
			getOwner().getChildren().remove(this);
		}
		setOwner(config);
		if (config != null) {
			config.addNode(this);
		}
	}
}
