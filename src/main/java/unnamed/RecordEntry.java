/*
 * Carries one view element's stored state as public fields with no checks or behaviour: its time,
 * place or identifier, name, descriptor, drawing flags and style.
 */
package unnamed;

/** The stored state of one element of an imported view at one time. */
public class RecordEntry {

	public long time;
	/** The element's place in its view, or -1 when it is found by its identifier. */
	public int index = -1;
	public String identifier;
	public String name;
	public Object descriptor;
	public boolean drawn;
	public boolean drawnIn3D;
	public boolean drawnInMap;
	public boolean highlighted;
	public boolean customStyled;
	public String style;
}
