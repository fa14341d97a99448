/*
 * Holds seven numeric values of a sphere rule and writes each into the property map, keyed by its
 * field's name, when the Rule base asks for its values.
 */
package unnamed;

/** A sphere (or a part of one): its radius, angles and centre. */
public class SphereRule extends Rule {
	public double valM;
	public double valN;
	public double valO;
	public double valP;
	public double valQ;
	public double valR;
	public double valS;

	public SphereRule(Context context) {
		super(context);
	}

	@Override
	protected void putValues(PropertyMap values) {
		values.put("valM", valM);
		values.put("valN", valN);
		values.put("valO", valO);
		values.put("valP", valP);
		values.put("valQ", valQ);
		values.put("valR", valR);
		values.put("valS", valS);
	}
}
