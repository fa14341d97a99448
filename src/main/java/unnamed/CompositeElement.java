/*
 * A scene element that always answers true to isMultiPart, passing its name and type to the base.
 */
package unnamed;

/** An element made of parts: it is always updated as a whole. */
public class CompositeElement extends SceneElement {

	public CompositeElement(String name, String type) {
		super(name, type);
	}

	@Override
	public boolean isMultiPart() {
		return true;
	}
}
