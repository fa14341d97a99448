/*
 * A plain holder whose name and page are fixed by the constructor, while tile and category start
 * null and can be set later.
 */
package unnamed;

/** Something placed on a page: its name, the page and what is attached to it. */
public class Entity implements Building {
	private final String name;
	private final FrameBase page;
	private Attachment attachment;

	public Entity(String name, FrameBase page) {
		this.name = name;
		this.page = page;
	}

	public String getName() {
		return name;
	}

	public FrameBase getPage() {
		return page;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	private Tile tile;
	private Category category;

	/** The tile the entity stands on, or null. */
	public Tile getTile() {
		return tile;
	}

	public void setTile(Tile tile) {
		this.tile = tile;
	}

	/** The category the entity belongs to, or null. */
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
