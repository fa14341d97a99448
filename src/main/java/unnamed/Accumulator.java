/*
 * Holds one mutable double that a lambda can read and replace through get and set.
 */
package unnamed;

/** A number that a lambda can add to. */
public class Accumulator {

	private double value;

	public Accumulator(double value) {
		this.value = value;
	}

	public double get() {
		return value;
	}

	public void set(double value) {
		this.value = value;
	}
}
