/*
 * Samples a sphere of points at distance 4 around the origin, plus a copy scaled by 1.25 to
 * distance 5. The near set is exported as a PNG depth map and read back; the far set is drawn into
 * a blank map of the same size, and the two maps are compared.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ImageFormat;

/** Depth maps: points drawn into a panorama's depth map, written as a PNG, and two maps compared. */
class ImageRendererTest {

    @TempDir
    Path folder;

    @Test
    void depthMapIsWrittenAndTwoMapsCompared() throws Exception {
        final List<Point3d> points = new ArrayList<>();
        final List<Point3d> farther = new ArrayList<>();
        for (int i = 0; i < 360 * 90; i++) {
            // i / 360 is integer division, and i runs up to 32399, so yaw steps from 0 to 359
            // degrees and pitch from -45 to 44 degrees, one degree apart.
            final double yaw = Math.toRadians(i % 360), pitch = Math.toRadians(i / 360 - 45);
            final Point3d p = new Point3d(4 * Math.cos(pitch) * Math.cos(yaw), 4 * Math.sin(pitch), 4 * Math.cos(pitch) * Math.sin(yaw));
            points.add(p);
            farther.add(new Point3d(p.x * 1.25, p.y * 1.25, p.z * 1.25));
        }
        final String path = folder.resolve("depth").toString();
        ImageRenderer.exportImage(null, 1f, points, path, "", 512, false, ImageFormat.PNG, ShadingMode.NEAREST);

        // the reduced copies' name suffixes are hidden strings: they are written over the map, the smallest last
        final DepthMap written = DepthMap.of(ImageIO.read(new File(path + ".png")), ImageFormat.PNG);
        // 1024 is twice the 512 passed to exportImage.
        assertEquals(1024, written.getWidth());
        assertEquals(4.0, written.getDepth(512, 256), 0.001, "the depth of the point straight ahead");

        final DepthMap second = DepthMap.of(new java.awt.image.BufferedImage(1024, 512, java.awt.image.BufferedImage.TYPE_INT_ARGB), ImageFormat.PNG);
        farther.forEach(p -> second.addPoint(p.x, p.y, p.z, ShadingMode.NEAREST));
        // Depths of 4 against 5 differ by 1, which is a fifth of 5, hence 0.2.
        assertEquals(0.2, ImageRenderer.computeDifference(second, written), 0.001, "a fifth nearer everywhere");
    }
}
