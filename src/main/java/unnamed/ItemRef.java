/*
 * Lets code refer to a scene item by its numeric id alone.
 */
package unnamed;

/** A reference to an item of the scene by its number. */
public interface ItemRef {

	long getId();
}
