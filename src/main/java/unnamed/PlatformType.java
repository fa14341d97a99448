/*
 * Four constants naming the kinds of panorama a page can hold.
 */
package unnamed;

/** The kind of panorama a page holds: a point of interest, a virtual one, an ultra-high-definition or a plain panorama. */
public enum PlatformType {
	POI, VIRTUAL, UHD, PANO
}
