/*
 * Holds a box's two measures and writes them into a property map under the keys valM and valN.
 */
package unnamed;

/** A box: its width and height. */
public class BoxRule extends Rule {
	public double valM;
	public double valN;

	public BoxRule(Context context) {
		super(context);
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("valM", valM);
		values.put("valN", valN);
	}
}
