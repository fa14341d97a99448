/*
 * Stores a radius constraint set through configure and tests candidate radii against a guessed
 * radius.
 */
package unnamed;

/** The radius constraint of a shape fit: with it on, a radius must lie between the inner and outer shares of the one guessed. */
public class ShapeParams {

	private boolean constrained;
	private double innerRatio;
	private double outerRatio;

	public void configure(boolean constrained, double innerRatio, double outerRatio) {
		this.constrained = constrained;
		this.innerRatio = innerRatio;
		this.outerRatio = outerRatio;
	}

	/** True when {@code radius} keeps the constraint about {@code guess}. */
	public boolean accepts(double radius, double guess) {
		// A guess of zero or less turns the check off. With shares 0.8 and 1.2 and a guess of 10,
		// radii from 8 to 12 pass and 7.9 fails.
		return !constrained || guess <= 0 || radius >= innerRatio * guess && radius <= outerRatio * guess;
	}
}
