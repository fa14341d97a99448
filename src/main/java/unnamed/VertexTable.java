/*
 * Holds a polygon's vertices as a single list of float points. Reads return copies, optionally
 * passed through a transform. Writes copy their input, so callers share point objects with the
 * table only through getPoints(), which hands out the live list. movePoint converts a scene point
 * to local coordinates and applies the moves that computeMove works out; for a four-vertex
 * rectangle these keep the opposite corner fixed and re-project both neighbours.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.CelestialBody;
import geometry.Matrix42;
import geometry.Point32;
import geometry.Point3f;

/**
 * The vertices of a polygon item, in the item's coordinates. The names of its columns (and of texture coordinate
 * sets) are hidden strings, so it keeps one column: the vertices' places, which every column name reads and writes.
 */
public class VertexTable {

	private final List<Point3f> points = new ArrayList<>();

	/** The vertices, live. */
	public List<Point3f> getPoints() {
		return points;
	}

	public void setPoints(List<Point3f> vertices) {
		final List<Point3f> copy = new ArrayList<>();
		// The copy is finished before the list is cleared, so passing this table's own live list
		// still works.
		vertices.forEach(p -> copy.add(new Point3f(p)));
		points.clear();
		points.addAll(copy);
	}

	/** Copies of the column {@code column}'s points, taken through {@code transform} (as they are for null). */
	public List<Point3f> getPoints(String column, Matrix42 transform) {
		final List<Point3f> result = new ArrayList<>();
		for (Point3f p : points) {
			// Each point is copied before it is transformed, so the stored vertices stay
			// untouched.
			final Point3f q = new Point3f(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** Adds a vertex at {@code index}: a copy of the one before it, until it is set. */
	public void insert(int index) {
		// The template is the previous vertex, wrapping around: inserting at 0 in a list of 3
		// copies vertex 2, since floorMod(−1, 3) = 2. An empty table starts from the origin.
		final Point3f before = points.isEmpty() ? new Point3f() : points.get(Math.floorMod(index - 1, points.size()));
		// The position is clamped to [0, size], so an index past the end appends and a negative
		// one prepends. The template is still floorMod(index − 1, size), which need not be the
		// last vertex.
		points.add(Math.max(0, Math.min(index, points.size())), new Point3f(before));
	}

	/** Sets vertex {@code index} to the scene point {@code world} taken through {@code toLocal}. */
	public void setPoint(int index, Matrix42 toLocal, Point32 world, boolean snap, String uvName) {
		// The scene point is narrowed to float before the local transform is applied.
		final Point3f p = new Point3f(world);
		if (toLocal != null) {
			toLocal.transform(p);
		}
		if (snap) {
			// Snapping rounds each local coordinate to three decimals: 1.23456 becomes 1235/1000 =
			// 1.235.
			p.set(Math.round(p.x * 1000) / 1000f, Math.round(p.y * 1000) / 1000f, Math.round(p.z * 1000) / 1000f);
		}
		// There is no bounds check here, so an index outside the list throws
		// IndexOutOfBoundsException from List.set.
		points.set(index, p);
	}

	/** Sets the value of vertex {@code index} in column {@code column}; a null value leaves it as it is. */
	public void setValue(int index, String column, Point3f value, Matrix42 transform, String uvName) {
		// Out-of-range indices are ignored without a signal, unlike in setPoint.
		if (value == null || index < 0 || index >= points.size()) {
			return;
		}
		final Point3f p = new Point3f(value);
		if (transform != null) {
			// The transform maps the given value into stored coordinates and is applied to a copy.
			transform.transform(p);
		}
		points.set(index, p);
	}

	/**
	 * Moves vertex {@code index} to the scene point {@code world} ({@code toWorld} and {@code toLocal} the item's
	 * transforms); a locked table does not move, a rectangle moves its neighbours too so that it stays one.
	 */
	public void movePoint(int index, Point32 world, Matrix42 toWorld, Matrix42 toLocal, boolean locked,
			boolean rectangle, boolean faces, LocalFrame plane) {
		if (locked || index < 0 || index >= points.size()) {
			return;
		}
		final Point3f local = new Point3f(world);
		if (toLocal != null) {
			toLocal.transform(local);
		}
		// computeMove only reads the live list, and every change is applied afterwards, so the
		// neighbours are computed from the positions before the move.
		final PropertyMap moves = computeMove(points, index, new Point32(local), rectangle, faces,
				plane == null ? null : plane.getAxisZ(), null);
		if (moves != null) {
			// Keys are vertex indices as text and are parsed back here; each value is copied
			// before it is stored.
			moves.forEach((key, value) -> points.set(Integer.parseInt(key), new Point3f((Point3f) value)));
		}
	}

	/**
	 * The vertices that move when vertex {@code index} of {@code points} goes to {@code target}, by their index (as
	 * text): the vertex itself, and for a rectangle its two neighbours, so that the opposite corner stays and the sides
	 * stay square; null when there is no such vertex.
	 */
	public static PropertyMap computeMove(List<Point3f> points, int index, Point32 target, boolean rectangle,
			boolean faces, CelestialBody normal, Object unused) {
		if (points == null || target == null || index < 0 || index >= points.size()) {
			return null;
		}
		final PropertyMap moves = new PropertyMap();
		final Point3f moved = new Point3f(target);
		moves.put(String.valueOf(index), moved);
		// Rectangle handling needs exactly four vertices in order around the shape. Any other
		// count moves only the dragged vertex.
		if (rectangle && points.size() == 4) {
			// The diagonally opposite corner, two steps round: for index 3 that is vertex 1.
			final Point3f fixed = points.get((index + 2) % 4);
			for (int side : new int[] { 1, 3 }) {
				// Sides 1 and 3 give the next and previous corners, (index+1)%4 and (index+3)%4.
				final Point3f neighbour = points.get((index + side) % 4);
				final geometry.Vector3 along = new geometry.Vector3(neighbour.x - fixed.x, neighbour.y - fixed.y,
						neighbour.z - fixed.z);
				// A neighbour lying on the fixed corner gives no side direction, so it stays where
				// it is.
				if (along.length() < 1e-12) {
					continue;
				}
				along.normalize();
				// Each neighbour moves to the foot of the perpendicular from the new corner onto
				// the line from the fixed corner through that neighbour. Example: square
				// (0,0),(1,0),(1,1),(0,1) with vertex 2 dragged to (2,3): the fixed corner is
				// vertex 0, vertex 3 gets t=3 and goes to (0,3), and vertex 1 gets t=2 and goes to
				// (2,0).
				final double t = (moved.x - fixed.x) * along.x + (moved.y - fixed.y) * along.y + (moved.z - fixed.z) * along.z;
				moves.put(String.valueOf((index + side) % 4), new Point3f((float) (fixed.x + t * along.x),
						(float) (fixed.y + t * along.y), (float) (fixed.z + t * along.z)));
			}
		}
		return moves;
	}
}
