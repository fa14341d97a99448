/*
 * Stores three plane values, copies them into a property map under their own field names through
 * putValues, and through isValid rejects only the case where all three are zero.
 */
package unnamed;

/** A tilted plane: its three values. */
public class TiltRule extends Rule {
	public double valM;
	public double valN;
	public double valO;

	public TiltRule(Context context) {
		super(context);
	}

	/** True when the plane's values make a plane: not all zero. */
	public boolean isValid() {
		return valM != 0 || valN != 0 || valO != 0;
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("valM", valM);
		values.put("valN", valN);
		values.put("valO", valO);
	}
}
