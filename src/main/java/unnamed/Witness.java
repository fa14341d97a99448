/*
 * Pairs an owner object and an AddNotification item, both fixed, with a value that starts as null
 * and can be set later.
 */
package unnamed;

/** An item that a model load built, with the value it was checked with (TreeLoader). */
public class Witness {
	private final Object owner;
	private final AddNotification item;
	private Object value;

	public Witness(Object owner, AddNotification item) {
		this.owner = owner;
		this.item = item;
	}

	public AddNotification getItem() {
		return item;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
