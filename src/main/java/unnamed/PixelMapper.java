package unnamed;

import geometry.AttributeType;
import geometry.CelestialBody;
import geometry.Matrix4;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Rect;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PixelMapper {
    private static final double DEG_TO_RAD = Math.PI / 180;
    private static final double COS_DEG_STEP = Math.cos(DEG_TO_RAD);
    public static final double TOLERANCE = 1.0e-5;
    private static final double EPSILON_SQUARED = 1.0e-10;
    private static final String[] STRINGS;

    static {
        // Decodes the key table in two chunked parts, each with its own XOR key
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 60;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0010';
            position = -1;
            key = 112;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public static Point2d2 sphereToPlane(Point2d2 sourcePoint, int imageWidth, int imageHeight) {
        Point2d2 point = new Point2d2();
        sphereToPlaneInto(sourcePoint, imageWidth, imageHeight, point);
        return point;
    }

    private static void sphereToPlaneInto(Point2d2 sourcePoint, int imageWidth, int imageHeight, Point2d2 out) {
        sphereToPlaneCore(sourcePoint.x, sourcePoint.y, imageWidth, imageHeight, true, out);
    }

    private static void sphereToPlaneCore(double longitude, double latitude, int imageWidth, int imageHeight, boolean wrapX, Point2d2 out) {
        double angle = longitude % (2.0 * Math.PI);
        if (angle < 0.0) {
            angle += 2.0 * Math.PI;
        }
        double planeX = imageWidth * (1.0 - angle / (2.0 * Math.PI));
        if (!wrapX) {
            planeX -= imageWidth * (int) (longitude / (2.0 * Math.PI));
        }
        double planeY = Math.max(imageHeight * (0.5 - latitude / Math.PI), 0.0);
        out.set(planeX, planeY);
    }

    public static AttributeType sphereToPixel(Point2d2 sourcePoint, int imageWidth, int imageHeight) {
        AttributeType pixel = new AttributeType();
        sphereToPixelInto(sourcePoint.x, sourcePoint.y, imageWidth, imageHeight, pixel);
        return pixel;
    }

    public static void sphereToPixelInto(double longitude, double latitude, int imageWidth, int imageHeight, AttributeType out) {
        Point2d2 tmp = new Point2d2();
        sphereToPlaneCore(longitude, latitude, imageWidth, imageHeight, true, tmp);
        out.x = (int) Math.round(tmp.x);
        if (out.x >= imageWidth) {
            out.x = imageWidth - 1;
        }
        if (out.x < 0) {
            out.x = 0;
        }
        out.y = (int) Math.round(tmp.y);
        if (out.y >= imageHeight) {
            out.y = imageHeight - 1;
        }
        if (out.y < 0) {
            out.y = 0;
        }
    }

    public static AttributeType pixelFromPlaneReversed(Point2d2 sourcePoint, int imageWidth, int imageHeight) {
        Point2d2 tmp = new Point2d2();
        sphereToPlaneCore(sourcePoint.x, sourcePoint.y, imageWidth, imageHeight, false, tmp);
        AttributeType pixel = new AttributeType();
        pixel.x = (int) Math.round(tmp.x);
        pixel.y = (int) Math.round(tmp.y);
        if (pixel.y >= imageHeight) {
            pixel.y = imageHeight - 1;
        }
        if (pixel.y < 0) {
            pixel.y = 0;
        }
        return pixel;
    }

    public static AttributeType toTilePixel(double sourcePixelX, double sourcePixelY, int sourceMargin, int sourceSize, int tileMargin, int tileSize) {
        Point2d2 pt = toTilePoint(sourcePixelX, sourcePixelY, sourceMargin, sourceSize, tileMargin, tileSize);
        int x = (int) pt.x;
        if (x >= tileSize) {
            x -= tileSize;
        }
        if (x < 0) {
            x += tileSize;
        }
        int paddedHalf = (tileSize - 2 * tileMargin) / 2;
        int y = (int) pt.y;
        if (y >= paddedHalf) {
            y = paddedHalf - 1;
        }
        return new AttributeType(x, y);
    }

    public static Point2d2 toTilePoint(double sourcePixelX, double sourcePixelY, int sourceMargin, int sourceSize, int tileMargin, int tileSize) {
        int sourceHalf = (sourceSize - 2 * sourceMargin) / 2;
        double planeX = sourcePixelX - sourceMargin;
        double planeY = sourcePixelY;
        int paddedTileHalf = (tileSize - 2 * tileMargin) / 2;
        double scaledY = Math.round(planeY * paddedTileHalf / sourceHalf);
        double scaledX = Math.round(planeX * (tileSize - 2 * tileMargin) / (sourceSize - 2 * sourceMargin));
        return new Point2d2(scaledX + tileMargin, scaledY);
    }

    public static Point2d2 vectorToPlane(Vector3 vec, int margin, int imageSize) {
        Point2d2 projected = new Point2d2();
        MatrixMath.toSphericalInFrame(-vec.x, vec.z, vec.y, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, projected);
        int graphSize = imageSize - 2 * margin;
        int imageHalf = graphSize / 2;
        double u = 1.0 - projected.x % (2.0 * Math.PI) / (2.0 * Math.PI);
        double v2 = (0.5 - projected.y / Math.PI) * imageHalf;
        return new Point2d2(margin + u * graphSize, v2);
    }

    public static Color sampleColor(Vector3 vec, BufferedImage image, int margin, int[] versionMap) {
        if (image == null) {
            return null;
        }
        Point2d2 proj = vectorToPlane(vec, margin, image.getWidth());
        if (proj == null) {
            return null;
        }
        int px = (int) proj.x % image.getWidth();
        int py = (int) proj.y % image.getHeight();
        int rgb = image.getRGB(px, py);
        if (versionMap != null) {
            rgb = ImageUtil.remapColor(rgb, versionMap);
        }
        return new Color(rgb);
    }

    public static Rect computeBounds(int imageWidth, int imageHeight, Matrix4 centerTranslation, Matrix4 rotationMatrix, List<Point32> points) {
        PropertyMap data = buildPolygonImage(imageWidth, imageHeight, centerTranslation, rotationMatrix, points, false, null);
        Point2d2[] corners = (Point2d2[]) data.get(STRINGS[6]);
        AttributeType startPixel = sphereToPixel(corners[0], imageWidth, imageHeight);
        AttributeType endPixel = sphereToPixel(corners[1], imageWidth, imageHeight);
        int minX = endPixel.x;
        int maxX = startPixel.x;
        int minY = Math.min(startPixel.y, endPixel.y);
        int maxY = Math.max(startPixel.y, endPixel.y);
        return new Rect(minX, minY, maxX, maxY);
    }

    public static AttributeType latLonToPixel(double longitude, double latitude, double altitude, int width, int height) {
        Point2d2 tmp = new Point2d2();
        AttributeType pixel = new AttributeType();
        latLonToPixelInto(longitude, latitude, altitude, width, height, tmp, pixel);
        return pixel;
    }

    public static void latLonToPixelInto(double longitudeRad, double latitudeRad, double altitudeRad, int width, int height, Point2d2 tmp1, AttributeType tmp2) {
        MatrixMath.toSphericalInto(-longitudeRad, altitudeRad, latitudeRad, tmp1);
        sphereToPixelInto(tmp1.x, tmp1.y, width, height, tmp2);
    }

    public static Point2d2 latLonToPlane(double longitudeRad, double latitudeRad, double altitudeRad, int width, int height) {
        Point2d2 plane = MatrixMath.toSpherical(-longitudeRad, altitudeRad, latitudeRad);
        sphereToPlaneInto(plane, width, height, plane);
        return plane;
    }

    public static void latLonToPlaneInto(double longitudeRad, double latitudeRad, double altitudeRad, int width, int height, Point2d2 plane) {
        MatrixMath.toSphericalInto(-longitudeRad, altitudeRad, latitudeRad, plane);
        sphereToPlaneInto(plane, width, height, plane);
    }

    public static void toVector3Into(double x, double y, int width, int height, CelestialBody out) {
        Point32 pLonLat = new Point32();
        MatrixMath.fillFromAngles((width - 1 - x) * (2.0 * Math.PI) / width, Math.PI * (0.5 - y / height), pLonLat);
        out.set((float) (-pLonLat.x), (float) pLonLat.z, (float) pLonLat.y);
    }

    public static PropertyMap computeArc(double startX, double startY, Matrix4 translationMatrix, Matrix4 rotationMatrix, Point32 vecStart, Point32 vecEnd) {
        PropertyMap result = new PropertyMap();
        double tx = 0.0;
        double ty = 0.0;
        double tz = 0.0;
        if (translationMatrix != null) {
            tx = translationMatrix.m03;
            ty = translationMatrix.m13;
            tz = translationMatrix.m23;
        }
        Point32 vecStart_world = new Point32(vecStart);
        if (rotationMatrix != null) {
            rotationMatrix.transform(vecStart_world);
        }
        Point32 vecEnd_world = new Point32(vecEnd);
        if (rotationMatrix != null) {
            rotationMatrix.transform(vecEnd_world);
        }
        Vector3 pStart = new Vector3(vecStart.x - tx, vecStart.y - ty, vecStart.z - tz);
        Vector3 pEnd = new Vector3(vecEnd.x - tx, vecEnd.y - ty, vecEnd.z - tz);
        Vector3 pStart_rot = new Vector3(pStart);
        if (rotationMatrix != null) {
            rotationMatrix.transform(pStart_rot);
        }
        Vector3 pEnd_rot = new Vector3(pEnd);
        if (rotationMatrix != null) {
            rotationMatrix.transform(pEnd_rot);
        }
        Vector3 base;
        Vector3 dir;
        Point32 start;
        Vector3 p0 = new Vector3(vecStart.x - tx, vecStart.y - ty, vecStart.z - tz);
        p0.normalize();
        Vector3 p1 = new Vector3(vecEnd.x - tx, vecEnd.y - ty, vecEnd.z - tz);
        p1.normalize();
        Vector3 p0_rot = new Vector3(p0);
        if (rotationMatrix != null) {
            rotationMatrix.transform(p0_rot);
        }
        Vector3 p1_rot = new Vector3(p1);
        if (rotationMatrix != null) {
            rotationMatrix.transform(p1_rot);
        }
        Vector3 normal = VectorMath.cross(new Vector3(p0_rot), new Vector3(p1_rot));
        boolean reversed = false;
        boolean isMeridian = false;
        if (Math.abs(normal.y) < 1.0e-5) {
            isMeridian = true;
            base = pStart_rot;
            dir = pEnd_rot;
            start = vecStart_world;
            result.put(STRINGS[1], vecStart);
        } else if (normal.y > 0.0) {
            base = pStart_rot;
            dir = pEnd_rot;
            start = vecStart_world;
            result.put(STRINGS[0], vecStart);
        } else {
            base = pEnd_rot;
            dir = pStart_rot;
            start = vecEnd_world;
            result.put(STRINGS[0], vecEnd);
            reversed = true;
        }
        Vector3 p2 = new Vector3(dir.x - base.x, dir.y - base.y, dir.z - base.z);
        double greatCircleDistance = p2.length();
        p2.normalize();
        double COS_DELTA_SQUARED = COS_DEG_STEP * COS_DEG_STEP;
        ArrayList<Point2d2> points = new ArrayList<>();
        Point32 cursor0 = new Point32();
        Vector3 bp = new Vector3();
        boolean done = false;
        double arcLen = greatCircleDistance;
        cursor0.set(start.x, start.y, start.z);
        bp.set(cursor0);
        bp.normalize();
        Point2d2 startCoords = new Point2d2();
        MatrixMath.toSphericalInto(-cursor0.x, cursor0.z, cursor0.y, startCoords);
        double minX = startCoords.x;
        double maxX = minX;
        double minY = startCoords.y;
        double maxY = minY;
        result.put(STRINGS[7], startCoords.x);
        double gridLon = startCoords.x;
        points.add(startCoords);
        boolean fixedSteps = false;
        int stepCount = 5;
        double fallbackStep = 0.05;
        while (!done) {
            double arclength;
            if (isMeridian) {
                arclength = arcLen;
            } else if (fixedSteps) {
                arclength = greatCircleDistance / stepCount;
            } else {
                // Largest step along the chord that keeps the angle to the cursor within one degree
                double len_planetobase = VectorMath.dot(p2.x, p2.y, p2.z, bp.x, bp.y, bp.z);
                double posdotbp = VectorMath.dot(cursor0.x, cursor0.y, cursor0.z, p2.x, p2.y, p2.z);
                double dp = VectorMath.dot(cursor0.x, cursor0.y, cursor0.z, bp.x, bp.y, bp.z);
                double dpdp = VectorMath.dot(cursor0.x, cursor0.y, cursor0.z, cursor0.x, cursor0.y, cursor0.z);
                double a = COS_DELTA_SQUARED - len_planetobase * len_planetobase;
                double b = COS_DELTA_SQUARED * posdotbp - len_planetobase * dp;
                double c = COS_DELTA_SQUARED * dpdp - dp * dp;
                double sqrt_d = Math.sqrt(b * b - a * c);
                if (a == 0.0) {
                    if (Math.abs(b) > 1.0e-10) {
                        arclength = (-0.5) * c / b;
                    } else {
                        arclength = arcLen;
                    }
                } else {
                    double maxLen = Math.max((-b + sqrt_d) / a, (-b - sqrt_d) / a);
                    if (maxLen < 0.0) {
                        maxLen = fallbackStep;
                    }
                    arclength = Math.min(maxLen, arcLen);
                }
            }
            arcLen -= arclength;
            Point2d2 gridCoords = new Point2d2();
            MatrixMath.toSphericalInto(-(cursor0.x + arclength * p2.x), cursor0.z + arclength * p2.z, cursor0.y + arclength * p2.y, gridCoords);
            if (gridCoords.x - gridLon < 0.0) {
                gridCoords.x += Math.PI * 2.0;
            }
            if (gridCoords.x < minX) {
                minX = gridCoords.x;
            }
            if (gridCoords.x > maxX) {
                maxX = gridCoords.x;
            }
            if (gridCoords.y < minY) {
                minY = gridCoords.y;
            }
            if (gridCoords.y > maxY) {
                maxY = gridCoords.y;
            }
            points.add(gridCoords);
            if (arcLen <= 0.0) {
                done = true;
                result.put(STRINGS[14], gridCoords.x);
                continue;
            }
            cursor0.x += arclength * p2.x;
            cursor0.y += arclength * p2.y;
            cursor0.z += arclength * p2.z;
            bp.set(cursor0);
            bp.normalize();
            gridLon = gridCoords.x;
        }
        if (isMeridian) {
            double plotValue = (Double) result.get(STRINGS[12]);
            result.put(STRINGS[8], plotValue);
            minX = plotValue;
            maxX = plotValue;
        }
        Point2d2[] geometryCorners = new Point2d2[] { new Point2d2(minX, minY), new Point2d2(maxX, maxY) };
        result.put(STRINGS[4], geometryCorners);
        if (reversed) {
            Collections.reverse(points);
        }
        result.put(STRINGS[13], points);
        return result;
    }

    public static PropertyMap buildPolygonImage(int imageWidth, int imageHeight, Matrix4 sphericalRepresentation, Matrix4 rotationMatrix, List<Point32> sphereVectors, boolean writeToFile, String outputFileName) {
        boolean rotated = false;
        Point32 origin = new Point32(0.0, 0.0, 0.0);
        List<Point32> polygon = sphereVectors;
        if (sphericalRepresentation != null) {
            polygon = new ArrayList<Point32>();
            for (Point32 p : sphereVectors) {
                Point32 pRot = new Point32(p);
                if (rotationMatrix != null) {
                    rotationMatrix.transform(pRot);
                }
                polygon.add(pRot);
            }
        }
        Polygon pl = new Polygon();
        LocalFrame f = new LocalFrame();
        f.setAxes(new Vector3(-1.0, 0.0, 0.0), new Vector3(0.0, 0.0, 1.0), false, false);
        for (Point32 v : polygon) {
            Point32 p = f.toLocal(v.x, v.y, v.z);
            pl.addPoint((int) (1.0e3 * p.x), (int) (1.0e3 * p.y));
        }
        List<Point32> convexHull = null;
        if (pl.contains(0, 0)) {
            // The outline encloses the pole: close it around a small circle in the plane of the outline
            rotated = true;
            Vector3 b = PlaneFit.fitNormal(polygon);
            Point32 o = PlaneFit.centroid(polygon);
            Point32 ps = VectorMath.intersectLinePlane(o.x, o.y, o.z, b.x, b.y, b.z, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0);
            if (ps == null) {
                return null;
            }
            List<Point32> polygon2d = new ArrayList<Point32>();
            double vmin = Double.POSITIVE_INFINITY;
            for (Point32 v : polygon) {
                Point32 p = VectorMath.projectOntoPlane(v, o, b, origin);
                polygon2d.add(p);
                double d2 = p.x * p.x + p.z * p.z;
                if (!(d2 < vmin)) continue;
                vmin = d2;
            }
            double d2min = Math.sqrt(vmin);
            d2min = 0.2 * d2min;
            List<Point32> centre_pts = CircleSampler.sample(ps, new Vector3(-b.x, -b.y, -b.z), d2min, 180);
            convexHull = new ArrayList<Point32>();
            convexHull.addAll(polygon2d);
            convexHull.add(polygon2d.get(0));
            Point32 c2 = BoundsFactory.nearest(centre_pts, polygon2d.get(0));
            int pos = centre_pts.indexOf(c2);
            for (int k = 0; k < centre_pts.size(); ++k) {
                Point32 pi = centre_pts.get((pos + k) % centre_pts.size());
                convexHull.add(pi);
            }
            convexHull.add(centre_pts.get(pos));
            convexHull.add(VectorMath.midpoint(polygon2d.get(0), centre_pts.get(pos)));
        }
        PropertyMap pathData = null;
        Point2d2[] pathDataBounds = null;
        ArrayList<AttributeType> pathDataPixels = new ArrayList<AttributeType>();
        if (!rotated) {
            pathData = buildPathData(polygon, imageWidth, imageHeight);
        } else {
            pathData = buildPathData(convexHull, imageWidth, imageHeight);
        }
        if (pathData != null) {
            pathDataBounds = (Point2d2[]) pathData.get(STRINGS[4]);
            pathDataPixels = (ArrayList<AttributeType>) pathData.get(STRINGS[3]);
        }
        PropertyMap result = new PropertyMap();
        if (pathDataBounds != null) {
            result.put(STRINGS[4], pathDataBounds);
        }
        result.put(STRINGS[10], pathDataPixels);
        AttributeType startPixel_ = pixelFromPlaneReversed(pathDataBounds[0], imageWidth, imageHeight);
        AttributeType endPixel_ = pixelFromPlaneReversed(pathDataBounds[1], imageWidth, imageHeight);
        int minX_ = endPixel_.x;
        int maxX_ = startPixel_.x;
        if (rotated) {
            maxX_ = minX_ + imageWidth;
        } else if (maxX_ < minX_) {
            maxX_ += imageWidth;
        }
        int minY_ = Math.min(startPixel_.y, endPixel_.y);
        int maxY_ = Math.max(startPixel_.y, endPixel_.y);
        int EXTENSION_OFFSET_X = 0;
        if (rotated) {
            EXTENSION_OFFSET_X = minY_;
            minY_ = 0;
        }
        BufferedImage img = new BufferedImage(10 + (maxX_ - minX_ + 1) + 10, 10 + (maxY_ - minY_ + 1) + 10, 1);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        int[] polyX = new int[pathDataPixels.size()];
        int[] polyY = new int[pathDataPixels.size()];
        int k = 0;
        int sizeMod = 0;
        for (AttributeType pix : pathDataPixels) {
            AttributeType pix_ = pix;
            polyX[k] = pix_.x - minX_ + 10;
            if (polyX[k] <= 0) {
                ++sizeMod;
            }
            polyY[k] = pix_.y - minY_ + 10;
            ++k;
        }
        if (sizeMod > 0.5 * pathDataPixels.size()) {
            for (int i = 0; i < polyX.length; ++i) {
                polyX[i] += imageWidth;
            }
        }
        g.setColor(Color.ORANGE);
        g.setStroke(new BasicStroke(5.0f));
        if (rotated) {
            int[] X = new int[]{0, imageWidth + 2 * 10 - 1, imageWidth + 2 * 10 - 1, 0};
            int[] Y = new int[]{10 + EXTENSION_OFFSET_X, 10 + EXTENSION_OFFSET_X, 0, 0};
            Polygon fillPolygon = new Polygon(X, Y, X.length);
            g.drawPolygon(fillPolygon);
            g.fillPolygon(fillPolygon);
        }
        Polygon fillPolygon = new Polygon(polyX, polyY, polyX.length);
        g.drawPolygon(fillPolygon);
        g.fillPolygon(fillPolygon);
        g.dispose();
        if (writeToFile && outputFileName != null) {
            String fileName_Alt = ImageFormat.JPG.withExtension(outputFileName);
            ImageUtil.save(img, fileName_Alt, ImageFormat.JPG);
        }
        boolean[] maskGrid = new boolean[img.getWidth() * img.getHeight()];
        int[] intArray = ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < img.getWidth() * img.getHeight(); ++i) {
            int v = intArray[i];
            if (v != 0) {
                maskGrid[i] = true;
                continue;
            }
            maskGrid[i] = false;
        }
        result.put(STRINGS[9], maskGrid);
        result.put(STRINGS[5], img.getWidth());
        result.put(STRINGS[2], img.getHeight());
        result.put(STRINGS[11], 10);
        result.put(STRINGS[15], minX_);
        result.put(STRINGS[17], minY_);
        return result;
    }

    private static PropertyMap buildPathData(List<Point32> path, int imageWidth, int imageHeight) {
        if (path == null || path.size() < 3) {
            return null;
        }
        PropertyMap[] segments = new PropertyMap[path.size()];
        for (int k = 0; k < path.size(); k++) {
            segments[k] = computeArc(imageWidth, imageHeight, null, null, path.get(k), path.get((k + 1) % path.size()));
        }
        ArrayList<AttributeType> pathPixels = new ArrayList<AttributeType>();
        double minX = 0.0;
        double maxX = 0.0;
        double minY = 0.0;
        double maxY = 0.0;
        int endsAA = 0;
        int endsAB = 0;
        double theEnds_a = 0.0;
        double theEnds_b = 0.0;
        for (int i = 0; i < path.size(); i++) {
            int ends_b;
            int ends_a;
            int imaxv3;
            Point32 v3 = path.get(i);
            PropertyMap segment = segments[i];
            double startU = (Double) segment.get(STRINGS[12]);
            double endU = (Double) segment.get(STRINGS[8]);
            Point2d2[] bbox = (Point2d2[]) segment.get(STRINGS[4]);
            Point32 startPoint = (Point32) segment.get(STRINGS[0]);
            ArrayList<Point2d2> triangleHits = (ArrayList<Point2d2>) segment.get(STRINGS[16]);
            if (i == 0) {
                minX = bbox[0].x;
                maxX = bbox[1].x;
                minY = bbox[0].y;
                maxY = bbox[1].y;
                if (startPoint == v3) {
                    ends_a = 0;
                    ends_b = 1;
                } else {
                    ends_a = 1;
                    ends_b = 0;
                }
            } else {
                if (startPoint == v3) {
                    ends_a = i;
                    ends_b = (i + 1) % path.size();
                } else {
                    ends_a = (i + 1) % path.size();
                    ends_b = i;
                }
                // Shift the segment so that the end it shares with the previous segment lines up
                double diff = 0.0;
                if (ends_a == endsAA) {
                    diff = startU - theEnds_a;
                } else if (ends_a == endsAB) {
                    diff = startU - theEnds_b;
                } else if (ends_b == endsAA) {
                    diff = endU - theEnds_a;
                } else if (ends_b == endsAB) {
                    diff = endU - theEnds_b;
                }
                if (diff != 0.0) {
                    startU -= diff;
                    endU -= diff;
                    bbox[0].x -= diff;
                    bbox[1].x -= diff;
                    if (triangleHits != null) {
                        for (Point2d2 pixel : triangleHits) {
                            pixel.x -= diff;
                        }
                    }
                }
                if (bbox[0].x < minX) {
                    minX = bbox[0].x;
                }
                if (bbox[1].x > maxX) {
                    maxX = bbox[1].x;
                }
                if (bbox[0].y < minY) {
                    minY = bbox[0].y;
                }
                if (bbox[1].y > maxY) {
                    maxY = bbox[1].y;
                }
            }
            endsAA = ends_a;
            endsAB = ends_b;
            theEnds_a = startU;
            theEnds_b = endU;
            if (triangleHits != null) {
                AttributeType v1 = null;
                if (!pathPixels.isEmpty()) {
                    v1 = pathPixels.get(pathPixels.size() - 1);
                }
                AttributeType v2 = null;
                for (Point2d2 v3hit : triangleHits) {
                    v2 = sphereToPixel(v3hit, imageWidth, imageHeight);
                    if (v1 != null && Math.abs(v2.x - v1.x) > imageWidth / 2) {
                        imaxv3 = v2.x > v1.x ? -imageWidth : imageWidth;
                        v2.x += imaxv3;
                    }
                    if (!(v1 != null && v1.x == v2.x && v1.y == v2.y)) {
                        pathPixels.add(v2);
                    }
                    v1 = v2;
                }
            }
        }
        Point2d2 startEndPoint = new Point2d2(minX, minY);
        Point2d2 endEndPoint = new Point2d2(maxX, maxY);
        PropertyMap result = new PropertyMap();
        result.put(STRINGS[4], new Point2d2[]{startEndPoint, endEndPoint});
        result.put(STRINGS[10], pathPixels);
        return result;
    }

    public static Double normalizeLongitude(double longitude) {
        Double normalised = (-longitude * 180.0 / Math.PI + 90.0) / 360.0;
        if (normalised > 0.0) {
            normalised = 1.0 - normalised;
        }
        normalised = Math.abs(normalised) % 1.0;
        return normalised;
    }

    public static Double toLatitude(double normalisedLongitude) {
        Double degrees = (1.0 - normalisedLongitude) * 360.0 - 90.0;
        Double radians = - degrees * Math.PI / 180.0;
        return radians;
    }
}
