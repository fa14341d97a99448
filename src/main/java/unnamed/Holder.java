/*
 * A single getter for a held value, which may be null.
 */
package unnamed;

/** Something that holds a value (a layer's mask), or null. */
public interface Holder<T> {

	T getValue();
}
