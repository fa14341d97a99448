/*
 * Lists three output arrangements; no behaviour is attached to them here.
 */
package app.calibration;

/** How the stitching tool lays out its output: a folder of images, a folder of UHD tiles, or one image. */
public enum OutputLayout {
	FOLDER, STITCHED_UHD_FOLDER, SINGLE_IMAGE
}
