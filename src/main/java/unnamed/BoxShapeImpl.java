/*
 * Keeps a box as a frame plus min and max corners in that frame's local coordinates, filled by
 * `setBounds`, which then refreshes the element's bounds. Corners, distance, picking and drawn
 * quads all map between scene and local coordinates through the frame, so the box stays
 * axis-aligned locally however the frame is turned. The owner supplies the drawn colour and
 * becomes the shape's user data.
 */
package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;

/** The box that a box element draws for itself: its extent in a frame, its faces, picked and drawn as its element. */
public class BoxShapeImpl extends SceneElement implements BoxShape {

	private final SceneElement owner;
	protected LocalFrame boxFrame = new LocalFrame();
	protected final double[] min = new double[3];
	protected final double[] max = new double[3];
	/**
	 * One flag per face in the order -x, +x, -y, +y, -z, +z; all false at first, so every face is
	 * drawn.
	 */
	private boolean[] hidden = new boolean[6];

	public BoxShapeImpl(SceneElement owner, String name, Account account, SceneElement parent) {
		super((Application) null, account);
		// A null owner makes the shape its own owner, so colour and user data always have a
		// target.
		this.owner = owner != null ? owner : this;
	}

	@Override
	public void setBounds(LocalFrame frame, double x0, double y0, double z0, double x1, double y1, double z1) {
		boxFrame = new LocalFrame(frame);
		// Each axis is sorted into min and max, so corners may come in either order: x0=3, x1=-1
		// stores min -1, max 3.
		min[0] = Math.min(x0, x1);
		min[1] = Math.min(y0, y1);
		min[2] = Math.min(z0, z1);
		max[0] = Math.max(x0, x1);
		max[1] = Math.max(y0, y1);
		max[2] = Math.max(z0, z1);
		updateBounds();
	}

	@Override
	public void setFaces(boolean[] hidden) {
		// The array is cloned, so later changes by the caller do not alter which faces are drawn.
		this.hidden = hidden.clone();
	}

	/**
	 * Bit 0 of i picks x, bit 1 picks y and bit 2 picks z, with 0 for the minimum and 1 for the
	 * maximum. For example, i=5 (binary 101) is (max x, min y, max z), mapped into scene
	 * coordinates.
	 */
	private Point3f corner(int i) {
		return new Point3f(boxFrame.toWorldPoint((i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1],
				(i & 4) == 0 ? min[2] : max[2]));
	}

	@Override
	public List<Point3f> getVertices() {
		final List<Point3f> corners = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			corners.add(corner(i));
		}
		return corners;
	}

	/** The distance of a scene point from the box (0 inside it). */
	@Override
	public double distanceTo(double x, double y, double z) {
		final Point32 local = boxFrame.toLocal(x, y, z);
		final double[] p = { local.x, local.y, local.z };
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			// Per axis, how far the point lies beyond the nearer face, or 0 between them: min 0,
			// max 2 and p 5 give 3.
			final double outside = Math.max(0, Math.max(min[i] - p[i], p[i] - max[i]));
			sum += outside * outside;
		}
		return Math.sqrt(sum);
	}

	/** Where the ray enters the box, or null. */
	@Override
	public PickResult pick(Point32 origin, Vector3 direction) {
		if (!isPickable()) {
			return null;
		}
		// The hit test runs in local coordinates, where the box is axis-aligned, and the hit is
		// mapped back to the scene.
		final BoundingBox local = new BoundingBox();
		local.extend(min[0], min[1], min[2]);
		local.extend(max[0], max[1], max[2]);
		final Point32 hit = local.intersect(boxFrame.toLocal(origin),
				boxFrame.toLocalVector(direction.x, direction.y, direction.z));
		return hit == null ? null : new PickResult(boxFrame.toWorldPoint(hit.x, hit.y, hit.z), null);
	}

	/** The box's shown faces as quads, in its owner's colour. */
	@Override
	public NodeHandle createNode(Spatial view, SceneElement drawnFor) {
		// Corner indices of each face, in the order of `hidden` and using corner's bit layout;
		// face 0 (-x) uses only corners with bit 0 clear.
		final int[][] faces = { { 0, 4, 6, 2 }, { 1, 3, 7, 5 }, { 0, 1, 5, 4 }, { 2, 6, 7, 3 }, { 0, 2, 3, 1 },
				{ 4, 5, 7, 6 } };
		final List<int[]> shown = new ArrayList<>();
		for (int f = 0; f < 6; f++) {
			if (!hidden[f]) {
				shown.add(faces[f]);
			}
		}
		// With every face hidden, an empty handle is returned instead of a zero-size quad array.
		if (shown.isEmpty()) {
			return new NodeHandle(null);
		}
		final QuadArray quads = new QuadArray(4 * shown.size(), GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int vertex = 0;
		for (int[] face : shown) {
			final List<Point3f> corners = List.of(corner(face[0]), corner(face[1]), corner(face[2]), corner(face[3]));
			final Vector3 normal = PlaneFit.normalOf(corners);
			for (Point3f p : corners) {
				quads.setCoordinate(vertex, p);
				quads.setNormal(vertex++, new org.jogamp.vecmath.Vector3f(normal));
			}
		}
		final Appearance appearance = AppearanceConfig.applyColor(AppearanceFactory.createDefaultAppearance(),
				owner.getDisplayColor());
		// Back faces are not culled, so each face shows from both inside and outside.
		appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(
				org.jogamp.java3d.PolygonAttributes.POLYGON_FILL, org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0,
				true));
		final Shape3D shape = new Shape3D(quads, appearance);
		shape.setUserData(owner);
		shape.setPickable(isPickable());
		return new NodeHandle(shape);
	}
}
