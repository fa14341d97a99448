/*
 * Declares a functional interface that accepts three typed arguments and returns no result.
 */
package unnamed;

@FunctionalInterface
public
interface TriConsumer<A, B, C> {
	void accept(A a, B b, C c);
}
