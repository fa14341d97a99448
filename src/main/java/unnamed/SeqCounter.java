/*
 * Exposes one static int through four accessors that all return the same private field. The class
 * never assigns that field, so each accessor returns 0.
 */
package unnamed;

/** The shared sequence counter that the staged loaders test: 0 until a caller raises it. */
public final class SeqCounter {

	private static int value;

	private SeqCounter() {
	}

	public static int next() {
		return value;
	}

	public static int current() {
		return value;
	}

	/** The render passes' flag: 0 while they run in their plain order. */
	public static int value() {
		return value;
	}

	public static int flag() {
		return value;
	}
}
