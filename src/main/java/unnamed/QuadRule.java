/*
 * A rule with four numeric values, which default to 0.
 */
package unnamed;

/** A four-sided face: its four values. */
public class QuadRule extends Rule {
	public double valM;
	public double valN;
	public double valO;
	public double valP;

	public QuadRule(Context context) {
		super(context);
	}

	@Override
	protected void putValues(PropertyMap values) {
		// Each value is boxed and stored under its field's name.
		values.put("valM", valM);
		values.put("valN", valN);
		values.put("valO", valO);
		values.put("valP", valP);
	}
}
