/*
 * A Rule that holds three public values and writes them into a PropertyMap, each under its own
 * field name.
 */
package unnamed;

/** A slab: its lower and upper faces and its depth. */
public class SlabRule extends Rule {
	public double valN;
	public double valO;
	public double valP;

	public SlabRule(Context context) {
		super(context);
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("valN", valN);
		values.put("valO", valO);
		values.put("valP", valP);
	}
}
