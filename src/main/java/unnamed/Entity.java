package unnamed;

/** Something placed on a page: its name, the page and what is attached to it. */
public class Entity {
	private final String name;
	private final FrameBase page;
	private Object attachment;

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

	public Object getAttachment() {
		return attachment;
	}
}
