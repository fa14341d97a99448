/*
 * Requires only a name; nothing else is asked of such items.
 */
package unnamed;

/** An item that stands in a slot of a shape node or under a category. */
public interface ChildItem {

	String getName();
}
