/*
 * Holds nine plain numbers for a cylinder rule and writes each into a PropertyMap under its own
 * field name. The map's keys therefore have to stay in step with the field names whenever a field
 * is renamed.
 */
package unnamed;

/** A cylinder (or a cut one): its diameter, height, offsets and angles. */
public class CylinderRule extends Rule {
	public double valM;
	public double valN;
	public double valO;
	public double valP;
	public double valQ;
	public double valR;
	public double valS;
	public double valT;
	public double valU;

	public CylinderRule(Context context) {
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
		values.put("valT", valT);
		values.put("valU", valU);
	}
}
