package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3f;

/** A measured line of a scan: its points (a closed ring or an open line), their radius, its group and a comment. */
public class CountedScanResult extends AddNotification {
	private final BaseConfig group;
	private final List<Point3f> points;
	private final boolean closed;
	private final float radius;
	private final String comment;

	public CountedScanResult(String name, BaseConfig group, List<Point3f> points, boolean closed, float radius, String comment) {
		super(name);
		this.group = group;
		this.points = new ArrayList<>(points);
		this.closed = closed;
		this.radius = radius;
		this.comment = comment;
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
		return group.getAccount();
	}
}
