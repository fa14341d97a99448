/*
 * Detects a cylinder around a point in three steps: it collects cells inside a thin tube along the
 * direction, fits a plane frame to their centres and checks the frame's normal against the
 * direction, then fits a ring in that plane with RingSolver. The inliers' heights along the normal
 * give the cylinder's ends, and ShapeBuilder makes the result. Any failed step returns null.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selection.SelectionItem;

/** Samples a cylinder at a point: fits its axis and ring to the points about the point along a direction. */
public final class Sampler {

	private Sampler() {
	}

	/**
	 * The cylinder of the points about {@code point}, in a tube along {@code reach} (a slice length each way, the
	 * core radius of {@code radius} wide): its axis the points' widest spread, no more than {@code angle} off
	 * {@code reach}, and its ring fitted to them within the constraint of {@code params}; null when none fits.
	 */
	public static ScoredScanResult sample(Point32 point, Vector3 reach, double angle, double radius, List<AbstractLayout> layouts,
			List<SelectionNode> nodes, Account plane, DocumentNode bounds, boolean restricted, int limit, Path outDir, String message,
			ShapeParams params, Context log, String tab) {
		final Vector3 along = new Vector3(reach);
		along.normalize();
		final double half = Geometry.sliceLength(radius);
		final ScoredScanResult tube = new ScoredScanResult(null, plane);
		// The tube runs half a slice length each way from point, and its radius is half the core
		// radius.
		tube.setAxis(VectorMath.offset(point, along, -half), VectorMath.offset(point, along, half),
				Geometry.coreRadius(radius) / 2);
		final List<Cell> cells = Tracker.collect(List.of(new SelectionItem(tube)), layouts, nodes, plane, restricted, limit, null,
				0, CellBuilder::new, null, Geometry.cellSize(radius), 1);
		final List<Point32> centers = new ArrayList<>();
		cells.forEach(cell -> centers.add(cell.center()));
		final LocalFrame frame = CentroidUtil.fitFrame(centers);
		// The fitted normal must be within angle of the direction; abs lets a reversed normal
		// count the same. For example, an angle of 0.2 rad needs |dot| of at least about 0.980.
		if (frame == null || Math.abs(frame.normal().dot(along)) < Math.cos(angle)) {
			return null;
		}
		final List<SamplePoint> ring = new ArrayList<>();
		final List<Integer> indices = new ArrayList<>();
		// Each centre is projected into the frame's plane, and the indices run 0 to n-1, so
		// RingSolver's inliers index centers directly.
		for (int i = 0; i < centers.size(); i++) {
			ring.add(new SamplePoint(frame.planeX(centers.get(i)), frame.planeY(centers.get(i))));
			indices.add(i);
		}
		// The ring centre may lie at most one core radius from the frame's origin along each plane
		// axis.
		final RingSolver solver = RingSolver.solve(frame, Geometry.coreRadius(radius), Geometry.coreRadius(radius), ring, indices,
				Geometry.layerDepth(radius), radius, outDir, message, true, null, Geometry.cellSize(radius),
				Geometry.upperLimit(radius), Geometry.lowerLimit(radius), AppSettings.ringSegments);
		// params has the final say on the fitted radius against the nominal one.
		if (solver == null || !params.accepts(solver.radius(), radius)) {
			return null;
		}
		// RingSolver returns only with at least three inliers, so min and max are always set by
		// this loop.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i : solver.inliers()) {
			min = Math.min(min, frame.heightOf(centers.get(i)));
			max = Math.max(max, frame.heightOf(centers.get(i)));
		}
		// The ring centre at plane height 0, taken back to scene coordinates.
		final Point32 centre = solver.pointAt(0, 0).center();
		if (log != null) {
			// The logged text is tab with the inlier count appended.
			log.log(message, tab + solver.inliers().size(), true);
		}
		// The line runs along the normal through the ring centre from height min to max, so its
		// length is the inliers' height spread.
		return ShapeBuilder.createLine(VectorMath.offset(centre, frame.normal(), min),
				VectorMath.offset(centre, frame.normal(), max), plane, solver.radius());
	}
}
