/*
 * Models a measured line of a scan, open or closed, with a tube radius, an owning group and a
 * comment. The points are copied into the object's own list when it is built, and setPoints
 * replaces them all at once. Length, exportability and the search for nearby points all read that
 * one list. serial scores each cell by its distance to the nearest cylinder piece between
 * consecutive points, and it closes the loop only when the line is closed and has more than two
 * points. Changes reach views through notifyChange and reach saving through setDirty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3f;

/** A measured line of a scan: its points (a closed ring or an open line), their radius, its group and a comment. */
public class CountedScanResult extends AddNotification {
	private final BaseConfig group;
	private final List<Point3f> points;
	private final boolean closed;
	private float radius;
	private final String comment;
	private Account account;

	public CountedScanResult(String name, BaseConfig group, List<Point3f> points, boolean closed, float radius, String comment) {
		super(name);
		this.group = group;
		// The list is copied, so later edits to the caller's list do not change the line. A null
		// list throws NullPointerException.
		this.points = new ArrayList<>(points);
		this.closed = closed;
		this.radius = radius;
		this.comment = comment;
	}

	/** An open line without points, named {@code name} (null: none), of the project {@code plane}: a traced line of cylinder pieces. */
	public CountedScanResult(String name, Account plane) {
		this(name, null, List.of(), false, 0, null);
		// This is set after this(...) so that getAccount and getShape can fall back to it when
		// there is no group.
		this.account = plane;
	}

	@Override
	public Account getAccount() {
		// The plane given to the second constructor wins. Without one, the base type's account is
		// used.
		return account != null ? account : super.getAccount();
	}

	/** The line's points, and the radius of the pieces between them. */
	public void setPoints(List<? extends org.jogamp.vecmath.Tuple3d> points, float radius) {
		// The old points are cleared first, so they are dropped even when the new list is empty.
		this.points.clear();
		points.forEach(p -> this.points.add(new Point3f(p)));
		this.radius = radius;
	}

	/** Makes the line ready to be shown: its views draw it again. */
	public void initialize() {
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	/** Marks the line changed, to be saved again. */
	public void invalidate(boolean notify) {
		setDirty(true, notify);
	}

	public int pointCount() {
		return points.size();
	}

	/** The length of the line, from point to point (and back to the first when it is closed). */
	public double totalLength() {
		double length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += points.get(i).distance(points.get(i - 1));
		}
		// A closing edge is added only when there are more than two points; with just two, closing
		// would count the same segment twice. For example, a unit square: three edges give 3, and
		// closing adds 1, for 4.
		return closed && points.size() > 2 ? length + points.get(0).distance(points.get(points.size() - 1)) : length;
	}

	/** The points of {@code layouts} that the line's pieces rest on. */
	@Override
	public ScanResultInfo serial(List<AbstractLayout> layouts, List<SelectionNode> nodes, boolean restricted, int limit) {
		return ScanResultInfo.measure(cell -> {
			double d = Double.MAX_VALUE;
			// A closed line gets one extra pass, and i % size wraps the last piece back to the
			// first point. For example, 4 closed points give pieces 0-1, 1-2, 2-3 and 3-0.
			for (int i = 1; i < points.size() + (closed && points.size() > 2 ? 1 : 0); i++) {
				// A new cylinder is built for each piece, and d keeps the smallest distance over
				// all pieces. With fewer than two points no piece exists, and d stays
				// Double.MAX_VALUE.
				final ScoredScanResult piece = new ScoredScanResult(null, account);
				piece.setAxis(new geometry.Point32(points.get(i - 1)), new geometry.Point32(points.get(i % points.size())), radius);
				d = Math.min(d, piece.distanceTo(cell.x(), cell.y(), cell.z()));
			}
			return d;
		}, layouts, nodes, restricted, limit);
	}

	public BaseConfig getParentGroup() {
		return group;
	}

	/** Whether the line is written into exports: when it has points. */
	public boolean isExportable() {
		return !points.isEmpty();
	}

	/** The points; {@code absolute} is for points in the scene's frame, which they already are. */
	public List<Point3f> getPoints(boolean absolute) {
		// This returns the stored list, not a copy, so a caller that edits it changes the line.
		return points;
	}

	public boolean isClosed() {
		return closed;
	}

	/** The radius of the measured points; {@code scaled} is for the scene's scale, which is 1. */
	public float getRadius(boolean scaled) {
		return radius;
	}

	public String getComment() {
		return comment;
	}

	/** The item that the line belongs to: the group's project. */
	public ActiveItem getShape() {
		// With a group, this is the group's project. Otherwise it is the plane from the second
		// constructor.
		return group != null ? group.getAccount() : account;
	}
}
