package unnamed;

import geometry.Point2d2;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/** Points spread evenly on a circle. */
public final class CircleSampler {

	/** Points spread evenly on the unit circle about the origin. */
	public static final List<Point2d2> samples = new ArrayList<>();

	static {
		for (int i = 0; i < 36; i++) {
			samples.add(new Point2d2(Math.cos(Math.PI * i / 18), Math.sin(Math.PI * i / 18)));
		}
	}

	private CircleSampler() {
	}

	/** {@code count} points on the circle of {@code radius} around {@code center}, square on {@code normal}. */
	public static List<Point32> sample(Point32 center, Vector3 normal, double radius, int count) {
		final Frame2 frame = new Frame2();
		frame.setOrigin(center);
		frame.setOrientation(normal, true);
		final List<Point32> points = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			final double angle = 2.0 * Math.PI * i / count;
			points.add(frame.toWorldPoint(radius * Math.cos(angle), radius * Math.sin(angle), 0.0));
		}
		return points;
	}
}
