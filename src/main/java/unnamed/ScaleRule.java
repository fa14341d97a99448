/*
 * A rule carrying one number, valM, which it publishes under the key "valM" when asked for its
 * values.
 */
package unnamed;

/** A scale mark: its length. */
public class ScaleRule extends Rule {
	public double valM;

	public ScaleRule(Context context) {
		super(context);
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("valM", valM);
	}
}
