/*
 * Five property names, usable wherever a Check is expected.
 */
package unnamed;

/** The properties of an extruded shape besides its polygon's: its height, areas, volume and top vertices. */
public enum ExtrudedProperty implements Check {
	HEIGHT, AREA, AREAUV, VOLUME, TOP_VERTEX_TABLE
}
