/*
 * Holds the one starting-format constant for a point cloud's sampler; the private constructor
 * prevents instances.
 */
package image;

import unnamed.ImageFormat;

/** The formats that a point cloud's settings start with. */
public final class FormatDefaults {

	/** The sampler of a point cloud: the format of its source, which it does not tell. */
	public static final ImageFormat DEFAULT = ImageFormat.UNDEFINED;

	private FormatDefaults() {
	}
}
