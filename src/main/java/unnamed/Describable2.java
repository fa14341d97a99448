/*
 * Contract for anything that can produce a text description of itself.
 */
package unnamed;

public interface Describable2 {
    String describe();
}
