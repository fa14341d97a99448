package unnamed;

/** A named item that a tree node holds, with its properties. */
public class Rule {

	private final String name;
	public final PropertyMap properties = new PropertyMap();

	public Rule(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
