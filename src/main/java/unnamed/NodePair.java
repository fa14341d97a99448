/*
 * Immutable pair of button states, read through its public final fields.
 */
package unnamed;

/** The states of two properties of an item. */
public class NodePair {

	public final ButtonState first, second;

	public NodePair(ButtonState first, ButtonState second) {
		this.first = first;
		this.second = second;
	}
}
