/*
 * Holds one int that lambdas can read and change, since the local variables they capture must be
 * effectively final.
 */
package unnamed;

/** A mutable int counter for use inside lambdas. */
public class Counter {

	private int value;

	public Counter(int start) {
		this.value = start;
	}

	public int get() {
		return value;
	}

	public void increment() {
		value++;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
