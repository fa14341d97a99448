/*
 * Describes how cached images are kept; the single policy keeps each image unchanged and names
 * ARGB as the type for images that are redrawn.
 */
package app.image;

import java.awt.image.BufferedImage;

/**
 * How a cached image is kept.
 */
public enum CachePolicy {
    /** The image as it is, of any type. */
    ANY;

    /** The image as this policy keeps it. */
    public BufferedImage convert(BufferedImage image) {
        return image;
    }

    /** The type of the image that an image of another kind is drawn into. */
    public int imageType() {
        return BufferedImage.TYPE_INT_ARGB;
    }
}
