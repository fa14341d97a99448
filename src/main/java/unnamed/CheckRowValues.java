/*
 * A mutable holder of public fields; the constructor sets the label and range, while enabled and
 * visible start true.
 */
package unnamed;

/** The range of one of a track's sliders: its label, bounds, tick spacing and whether it is shown. */
public class CheckRowValues {
	public String label = "";
	public double minValue;
	public double maxValue;
	public double tickSpacing;
	public boolean enabled = true;
	public boolean visible = true;

	public CheckRowValues(String label, double minValue, double maxValue, double tickSpacing) {
		this.label = label;
		this.minValue = minValue;
		this.maxValue = maxValue;
		// The bounds and spacing are kept as given; nothing here orders or checks them.
		this.tickSpacing = tickSpacing;
	}
}
