/*
 * Contract for setting a drawn box's extent in a frame and choosing which of its six faces are
 * left out.
 */
package unnamed;

/** A box drawn for an item: its extent in a frame and which of its faces it leaves out. */
public interface BoxShape {

	void setBounds(LocalFrame frame, double x0, double y0, double z0, double x1, double y1, double z1);

	/** The faces left out: -x, +x, -y, +y, -z, +z. */
	void setFaces(boolean[] hidden);
}
