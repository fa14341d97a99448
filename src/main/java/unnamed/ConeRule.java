/*
 * Holds two public values and publishes them under the keys "valM" and "valN" when its values are
 * gathered.
 */
package unnamed;

/** A cone (or a disc): its diameter and height. */
public class ConeRule extends Rule {
	public double valM;
	public double valN;

	public ConeRule(Context context) {
		super(context);
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("valM", valM);
		values.put("valN", valN);
	}
}
