/*
 * Stores an equirectangular depth panorama in a BufferedImage, with each pixel's low 24 bits
 * holding a depth in millimetres and 0 meaning empty. addPoint projects 3D points onto the image
 * through PixelMapper and keeps the nearest or farthest point per pixel. getDepth and getValue
 * read values back, scaled shrinks the map by blocks, and hasData scans for any filled pixel.
 * toImage returns the stored image itself, so writes through it change the map.
 */
package app.image;

import java.awt.image.BufferedImage;

import geometry.Point2d2;
import geometry.Vector3;
import unnamed.ImageFormat;
import unnamed.PixelMapper;

/**
 * A panorama's depth map: for each pixel of an equirectangular image, the distance (in millimetres, in the
 * pixel's 24 colour bits) of the point seen in that direction from the centre; 0 where no point was seen.
 */
public class DepthMap {

    /**
     * 24 bits allow depths up to 16,777,215 mm, about 16.8 km; the same value serves as the mask
     * that strips alpha.
     */
    private static final int MAX_DEPTH = 0xffffff;

    private final BufferedImage image;
    private final ImageFormat format;

    private DepthMap(BufferedImage image, ImageFormat format) {
        this.image = image;
        this.format = format;
    }

    /** The depth map kept in {@code image}; null without an image. */
    public static DepthMap of(BufferedImage image, ImageFormat format) {
        return image == null ? null : new DepthMap(image, format);
    }

    /** Draws the point (x, y, z), seen from the centre, with the mode's choice where pixels meet. */
    public void addPoint(double x, double y, double z, ShadingMode mode) {
        final double distance = Math.sqrt(x * x + y * y + z * z);
        // A point at the centre has no direction and is dropped.
        if (distance == 0) {
            return;
        }
        final Point2d2 plane = PixelMapper.vectorToPlane(new Vector3(x / distance, y / distance, z / distance), 0, getWidth());
        // floorMod wraps columns across the panorama's seam, so -1 becomes width - 1; rows are
        // clamped at the top and bottom instead.
        final int px = Math.floorMod((int) plane.x, getWidth());
        final int py = Math.min(Math.max((int) plane.y, 0), getHeight() - 1);
        // Converts metres to millimetres, clamped to the range 1 to MAX_DEPTH so a real point
        // never writes 0, the empty marker. Example: 2.3456 m becomes 2346.
        final int depth = (int) Math.min(Math.max(Math.round(distance * 1000), 1), MAX_DEPTH);
        final int old = image.getRGB(px, py) & MAX_DEPTH;
        // An empty pixel always takes the point. Otherwise NEAREST keeps the smaller depth, and
        // any other mode keeps the larger.
        if (old == 0 || (mode == ShadingMode.NEAREST ? depth < old : depth > old)) {
            image.setRGB(px, py, 0xff000000 | depth);
        }
    }

    /** The depth at the pixel as kept, in millimetres (the pixel's colour bits); 0 where no point was seen. */
    public int getValue(int x, int y) {
        return image.getRGB(x, y) & MAX_DEPTH;
    }

    /** The depth at the pixel, in metres; 0 where no point was seen. */
    public double getDepth(int x, int y) {
        // Example: a stored 2346 reads as 2.346 m.
        return (image.getRGB(x, y) & MAX_DEPTH) / 1000.0;
    }

    /**
     * The map reduced to {@code width} pixels across: each pixel takes the depths of its block, their mean
     * with {@code average}, else the nearest.
     */
    public static DepthMap scaled(DepthMap map, int width, boolean average) {
        // The height keeps the aspect ratio and never drops below 1; the product is computed as a
        // long so it cannot overflow. Example: 8192x4096 reduced to 2048 gives 1024.
        final int height = Math.max(1, (int) ((long) map.getHeight() * width / map.getWidth()));
        // Uses the source image's type; of cannot return null here, because the image is new.
        final DepthMap result = of(new BufferedImage(width, height, map.image.getType()), map.format);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                long sum = 0;
                int count = 0;
                int nearest = 0;
                // Column x draws on source columns x*W/w up to (x+1)*W/w, and always at least one,
                // so enlarging repeats pixels rather than leaving gaps. Example: 8192 reduced to
                // 2048 gives 4 source columns per pixel.
                for (int sx = x * map.getWidth() / width; sx < Math.max((x + 1) * map.getWidth() / width, x * map.getWidth() / width + 1); sx++) {
                    for (int sy = y * map.getHeight() / height; sy < Math.max((y + 1) * map.getHeight() / height, y * map.getHeight() / height + 1); sy++) {
                        final int depth = map.image.getRGB(sx, sy) & MAX_DEPTH;
                        if (depth != 0) {
                            sum += depth;
                            count++;
                            // Empty source pixels are ignored, and nearest tracks the smallest
                            // non-zero depth.
                            nearest = nearest == 0 ? depth : Math.min(nearest, depth);
                        }
                    }
                }
                // Example: a block with 1000, 0 and 3000 averages to 2000, since the zero is
                // excluded, or gives 1000 without average. An all-empty block stays 0 and is
                // written without alpha.
                final int depth = average && count > 0 ? (int) (sum / count) : nearest;
                result.image.setRGB(x, y, depth == 0 ? 0 : 0xff000000 | depth);
            }
        }
        return result;
    }

    public BufferedImage toImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
    /** True when some pixel has a depth. */
    public boolean hasData() {
        // Stops at the first filled pixel; an empty map costs a full scan.
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                if ((image.getRGB(x, y) & MAX_DEPTH) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
