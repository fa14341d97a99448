/*
 * Holds a name, which is also passed to the Messages constructor, and returns it from getName and
 * toString so lists show it.
 */
package unnamed;

/** A named entry, such as the name of an exit listener. */
public class ItemInfo extends Messages {

	private final String name;

	public ItemInfo(String name) {
		super(name);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
