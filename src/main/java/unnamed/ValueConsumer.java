/*
 * Callback that receives a name with its numeric value, one call per pair.
 */
package unnamed;

/** Takes one named value (Grid2.forEachValue). */
@FunctionalInterface
public interface ValueConsumer {

	void accept(String name, Number value);
}
