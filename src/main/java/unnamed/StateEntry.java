/*
 * Carries one recorded visibility snapshot as public fields: its time, whether the view is drawn
 * overall, in 3D and on the map, its colour, and exceptions for single elements.
 */
package unnamed;

import java.awt.Color;
import java.util.List;

/** The stored visibility state of an imported view at one time (relative to the import's base time). */
public class StateEntry {

	public long time;
	public boolean drawn;
	public boolean drawnIn3D;
	public boolean drawnInMap;
	public Color color;
	/** States of single elements that differ from the view's, or null. */
	public List<RecordEntry> records;
}
