/*
 * Mutable progress record for reading a polyface. All fields are public and start at zero, an
 * empty phase, or null maps.
 */
package unnamed;

/** Where the reading of a polyface (SectionRule) stands: what it reads next and how far it got. */
public class SectionState {
	public String phase = "";
	public int expected;
	public int count;
	public int partIndex;
	public int partTotal;
	public int groupIndex;
	public int groupCount;
	/** The references of the points and normals read so far, by their text (when duplicates are merged). */
	public PropertyMap pointIds;
	/**
	 * Null until a reader assigns a map.
	 */
	public PropertyMap normalIds;
	public int lastPointId;
	public int lastNormalId;
}
