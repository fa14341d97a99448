/*
 * The content of a scene entry that supplies the Item the renderer draws.
 */
package unnamed;

/** A scene entry's content that holds an item to render. */
public interface ItemHolder {

	Item getItem();
}
