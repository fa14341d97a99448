package app.image;

/**
 * How a point is drawn into a depth map.
 */
public enum ShadingMode {
    /** The nearest point of a pixel is kept. */
    NEAREST,
    /** The farthest point of a pixel is kept. */
    FARTHEST,
    /** A textured item is lit as its material is. */
    STANDARD;

    /** The point filter of a point cloud's octree. */
    public static final unnamed.IdSource octreeFilterPointQuality = unnamed.IdSource.POINT_QUALITY;
}
