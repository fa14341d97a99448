/*
 * Static helpers that turn frames, sizes and point lists into Java3D nodes added to a caller's
 * BranchGroup: solid panel boxes with optional outlines, shape outlines and coloured axis triads,
 * with all line work going through LineBuilder.addPoints. Beside them are geometry helpers that
 * measure a pair of panels, copy-transform or rotate point lists, and test whether a placed
 * rectangle fits inside an image. Three static marker values are exposed read-only through
 * checkState, checkMode and level, and nothing in this class changes them. The class keeps no
 * other state and cannot be instantiated.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;

/** Builds the Java3D nodes of the scene items' parts: panels, outlines and frames. */
public final class SceneBuilder {

	/** The marker states that the items test before a step: the state 0, the mode and the drawing level 1. */
	private static int state;
	private static int mode = 1;
	private static int drawLevel = 1;

	private SceneBuilder() {
	}

	public static int checkState() {
		return state;
	}

	public static int checkMode() {
		return mode;
	}

	public static int level() {
		return drawLevel;
	}

	/**
	 * Adds a panel to {@code group}: the {@code sizeX} x {@code sizeY} rectangle of {@code panel}'s plane, as thick as
	 * {@code sizeZ} times {@code offsetScale} behind it, in {@code appearance} with {@code color}; its edges when
	 * {@code showEdges} (in {@code lineColor} when {@code customLineColor}), its line through the middle when
	 * {@code centerLine}; only its edges when {@code constructionOnly}. False without a panel frame.
	 */
	public static boolean buildPanel(BranchGroup group, LocalFrame reference, LocalFrame panel, double sizeX, double sizeY,
			double sizeZ, double nominalX, double nominalY, double nominalZ, Spatial view, boolean updateTransform,
			boolean showVertices, boolean showEdges, boolean customLineColor, Color lineColor, String title,
			boolean constructed, boolean constructionOnly, boolean centerLine, Appearance appearance, Color color,
			int selectedVertex, String type, int offsetScale) {
		// Without the panel's frame there is nothing to place the corners in, so nothing is added.
		if (panel == null) {
			return false;
		}
		// The back face always goes to the frame's negative z, whatever the sign of sizeZ: sizeZ
		// 0.02 with offsetScale 2 gives depth -0.04.
		final double depth = -Math.abs(sizeZ) * offsetScale;
		// Both rectangles come from the same call on the panel frame and differ only in their z
		// offset, so front corner i lies straight over back corner i.
		final List<Point3f> front = panel.rectangleCorners(0, 0, 0, sizeX, sizeY);
		final List<Point3f> back = panel.rectangleCorners(0, 0, depth, sizeX, sizeY);
		if (!constructionOnly) {
			// Six faces of four vertices each fill the 24 slots: front, back and four sides.
			final QuadArray quads = new QuadArray(24, GeometryArray.COORDINATES | GeometryArray.NORMALS);
			int vertex = 0;
			final List<List<Point3f>> faces = new ArrayList<>();
			faces.add(front);
			// The back corners are taken in reverse order, so the back face winds, and its
			// computed normal points, the opposite way to the front's.
			faces.add(List.of(back.get(3), back.get(2), back.get(1), back.get(0)));
			for (int i = 0; i < 4; i++) {
				// Side i joins front edge i to i+1 with the matching back edge; the modulo wraps
				// side 3 back to corner 0.
				faces.add(List.of(front.get(i), back.get(i), back.get((i + 1) % 4), front.get((i + 1) % 4)));
			}
			for (List<Point3f> face : faces) {
				// One normal per face, shared by its four vertices, shades each face flat; when
				// PlaneFit yields no normal, (0, 0, 1) is used.
				final Vector3 normal = PlaneFit.normalOf(face);
				for (Point3f p : face) {
					quads.setCoordinate(vertex, p);
					quads.setNormal(vertex++, normal == null ? new org.jogamp.vecmath.Vector3f(0, 0, 1)
							: new org.jogamp.vecmath.Vector3f(normal));
				}
			}
			// A default appearance is made only when none is given; the colour is applied only
			// when one is given.
			final Appearance look = appearance != null ? appearance : AppearanceFactory.createDefaultAppearance();
			if (color != null) {
				AppearanceConfig.applyColor(look, color);
			}
			group.addChild(new Shape3D(quads, look));
		}
		// constructionOnly draws the outlines even with showEdges off, and it alone skipped the
		// solid box above.
		if (showEdges || constructionOnly) {
			// White unless a custom line colour is both requested and given.
			final Color edges = customLineColor && lineColor != null ? lineColor : Color.WHITE;
			LineBuilder.addPoints(group, front, edges, type, true, false, 0f, false, view, false, false, constructionOnly,
					title);
			LineBuilder.addPoints(group, back, edges, type, true, false, 0f, false, view, false, false, constructionOnly,
					title);
		}
		// The centre line runs along the frame's local x through its origin, sizeX long, in cyan,
		// whatever constructionOnly says.
		if (centerLine) {
			LineBuilder.addPoints(group, List.of(new Point3f(panel.toWorldPoint(-sizeX / 2, 0, 0)),
					new Point3f(panel.toWorldPoint(sizeX / 2, 0, 0))), Color.CYAN, type, false, false, 0f, false, view,
					false, false, true, title);
		}
		return true;
	}

	/**
	 * How two panels of a pair stand to each other: the distance of their centres, the angle of their planes
	 * (degrees) and how far their sizes differ.
	 */
	public static PropertyMap symmetryProperties(LocalFrame reference, LocalFrame otherReference, LocalFrame panel,
			LocalFrame otherPanel, double width, double height, double otherWidth, double otherHeight, Account project) {
		// Both panel frames are needed; otherwise the result is null, not an empty map.
		if (panel == null || otherPanel == null) {
			return null;
		}
		final PropertyMap props = new PropertyMap();
		props.put("distance", panel.getOrigin().distance(otherPanel.getOrigin()));
		// The angle between the two normals is turned into degrees, so parallel planes give 0 and
		// perpendicular ones 90.
		props.put("angle", Math.toDegrees(panel.normal().angle(otherPanel.normal())));
		// Size differences are absolute: widths 1.2 and 1.0 give 0.2 whichever panel is larger.
		props.put("widthDifference", Math.abs(width - otherWidth));
		props.put("heightDifference", Math.abs(height - otherHeight));
		return props;
	}

	/** The points moved by {@code transform}, as new points; null for no points. */
	public static List<Point3f> transformPoints(List<?> points, Matrix4 transform) {
		if (points == null) {
			return null;
		}
		final List<Point3f> moved = new ArrayList<>();
		for (Object point : points) {
			// Each element must be a vecmath Tuple3f or Tuple3d; any other object fails the cast.
			// Copying into a new Point32 first keeps the caller's points unchanged when the
			// transform is applied.
			final Point32 p = point instanceof org.jogamp.vecmath.Tuple3f t ? new Point32(t)
					: new Point32((org.jogamp.vecmath.Tuple3d) point);
			if (transform != null) {
				// With no transform the result is plain copies of the input.
				transform.transform(p);
			}
			moved.add(new Point3f(p));
		}
		return moved;
	}

	/**
	 * Turns {@code corners} about {@code origin} so that their plane, square on {@code from}, becomes square on
	 * {@code to}: the sides ({@code sideA}, {@code sideB}) keep their lengths.
	 */
	public static void projectCorners(Vector3 from, Point32 origin, Vector3 to, List<Point3f> corners, double sideA,
			double sideB, double tolerance) {
		// The cross product serves as the rotation axis: it is perpendicular to both directions,
		// and its length is zero when they are parallel.
		final Vector3 axis = VectorMath.cross(from, to);
		final double angle = from.angle(to);
		// Returns without touching the corners when the directions are parallel or opposite (zero
		// axis) or already within tolerance of each other.
		if (axis.length() == 0 || angle <= tolerance) {
			return;
		}
		axis.normalize();
		final Matrix3d turn = new Matrix3d();
		turn.set(new AxisAngle4d(axis, angle));
		// Each corner is turned as an offset from origin and written back into the same Point3f,
		// so the caller's list changes in place; a rotation keeps all distances, which is why the
		// sides keep their lengths.
		for (Point3f corner : corners) {
			final Vector3 offset = new Vector3(corner.x - origin.x, corner.y - origin.y, corner.z - origin.z);
			turn.transform(offset);
			corner.set((float) (origin.x + offset.x), (float) (origin.y + offset.y), (float) (origin.z + offset.z));
		}
	}

	/**
	 * True when the rectangle of half sizes {@code outer} about the origin of {@code placement} (and that of
	 * {@code inner}, when given) lies inside the image, {@code pixelSize} metres a pixel, whose middle is at the origin
	 * of {@code imageFrame}, within {@code tolerance}.
	 */
	public static boolean fitsImage(BufferedImage image, double pixelSize, LocalFrame imageFrame, double tolerance,
			LocalFrame placement, List<Point3f> vertices, double width, double height, double angle, Point2d2 outer,
			Point2d2 inner) {
		// The image's half extent in metres plus the tolerance: 2000 pixels at 0.01 m a pixel with
		// tolerance 0.1 gives 5.1.
		final double halfWidth = image.getWidth() * pixelSize / 2 + tolerance;
		final double halfHeight = image.getHeight() * pixelSize / 2 + tolerance;
		// The placement's origin in the image frame's coordinates, whose origin is the image's
		// middle.
		final Point32 center = imageFrame.toLocal(placement.getOrigin());
		for (Point2d2 half : new Point2d2[] { outer, inner }) {
			// Using the absolute centre tests the edge on the side the centre is offset to: centre
			// x 3 with half size 2.2 reaches 5.2 > 5.1, so it does not fit. A null half size is
			// skipped, which makes inner optional.
			if (half != null && (Math.abs(center.x) + half.x > halfWidth || Math.abs(center.y) + half.y > halfHeight)) {
				return false;
			}
		}
		return true;
	}

	/** Adds the outline of a shape ({@code outline}, closed) and the line through its vertices to {@code group}. */
	public static void drawShape(BranchGroup group, List<Point3f> outline, List<Point3f> vertices, LocalFrame frame,
			Spatial view, boolean overlays, boolean dashed, boolean thick, boolean closed, boolean labelled,
			String label, boolean pickable, boolean hover, boolean outerBounds, int numbering, Color color,
			int selected) {
		// The outline takes the caller's closed, pickable, thick, hover and dashed choices, with
		// the label passed both as key and as tag.
		LineBuilder.addPoints(group, outline, color, label, closed, pickable, 0f, false, view, thick, hover, dashed,
				label);
		// The vertex line is drawn only as an overlay: it passes false where the outline passes
		// pickable and thick, and true where the outline passes dashed.
		if (overlays) {
			LineBuilder.addPoints(group, vertices, color, label, closed, false, 0f, false, view, false, hover, true,
					label);
		}
	}

	/** Adds the axes of {@code frame}, {@code size} long: x red, y green, z blue. */
	public static void drawAxes(BranchGroup group, Spatial view, LocalFrame frame, double size, int width, String key,
			Color color, boolean hover, boolean outerBounds, String tag) {
		// drawAxes is addFrame with the selected flag off and hover passed on as highlighted.
		addFrame(group, view, frame, size, width, key, color, false, hover, tag);
	}

	/** Adds the axes of {@code frame}, {@code size} long: x red, y green, z blue; thicker while selected. */
	public static void addFrame(BranchGroup group, Spatial view, LocalFrame frame, double size, int width, String key,
			Color color, boolean selected, boolean highlighted, String tag) {
		// No frame, no axes.
		if (frame == null) {
			return;
		}
		final Point3f origin = new Point3f(frame.getOrigin());
		// Indices 0, 1 and 2 are x, y and z, so colors[axis] gives red, green and blue in that
		// order.
		final Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int axis = 0; axis < 3; axis++) {
			// The end lies size along one local axis, converted to scene coordinates: for axis 1
			// and size 0.5 it is frame.toWorldPoint(0, 0.5, 0).
			final Point3f end = new Point3f(frame.toWorldPoint(axis == 0 ? size : 0, axis == 1 ? size : 0,
					axis == 2 ? size : 0));
			LineBuilder.addPoints(group, List.of(origin, end), colors[axis], key, false, false, 0f, false, view,
					selected, highlighted, false, tag);
		}
	}
}
