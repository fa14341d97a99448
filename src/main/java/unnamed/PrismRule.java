/*
 * A Rule with two public values, which putValues writes into a property map under the keys "valM"
 * and "valN".
 */
package unnamed;

/** A prism: its width and height. */
public class PrismRule extends Rule {
	public double valM;
	public double valN;

	public PrismRule(Context context) {
		super(context);
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("valM", valM);
		values.put("valN", valN);
	}
}
