/*
 * Fits one ring per worker on a SwingWorker thread and reports through shared maps rather than
 * through the worker's result. doInBackground stores its outcome, a Slice or null, in results
 * under index, then raises that index's flag, on every exit path, including cancellation and
 * exceptions. fit projects the cell centres onto the frame's plane, asks RingSolver for a ring,
 * rejects the ring when the seed point lies outside its tube, and builds the slice from the ring's
 * inliers.
 */
package unnamed;

import geometry.Coordinate3;
import geometry.Point32;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingWorker;

import javafx.util.Pair;

/**
 * Fits, in the background, a ring about the axis of {@code frame} to the points of a box: their projection on the
 * frame's plane. The ring's points (those within {@code coverage} of it) make the slice's contour, and their reach
 * along the axis its ends. The slice goes into {@code results} under the worker's index (none when no ring fits, or
 * the ring's tube passes by the initial point), and the worker's flag is set when it is done.
 */
public class CutWorker extends SwingWorker<Slice, Void> {

	private final ProgressMonitor monitor;
	private final Path outDir;
	private final double coverage;
	private final LocalFrame frame;
	private final double coreRadius;
	private final List<Cell> cells;
	private final String label;
	private final double rootRadius;
	private final double upper;
	private final double lower;
	private final Coordinate3 initialPos;
	private final boolean exactAngle;
	private final Map<Integer, AtomicBoolean> flags;
	private final int index;
	private final Map<Integer, Slice> results;

	public CutWorker(ProgressMonitor monitor, Path outDir, double coverage, LocalFrame frame, double coreRadius, List<Cell> cells,
			String label, double rootRadius, double upper, double lower, Coordinate3 initialPos, boolean exactAngle,
			Map<Integer, AtomicBoolean> flags, int index, Map<Integer, Slice> results) {
		this.monitor = monitor;
		this.outDir = outDir;
		this.coverage = coverage;
		// The frame goes through LocalFrame's constructor, so the worker keeps an object separate
		// from the caller's.
		this.frame = new LocalFrame(frame);
		this.coreRadius = coreRadius;
		this.cells = cells;
		this.label = label;
		this.rootRadius = rootRadius;
		this.upper = upper;
		this.lower = lower;
		this.initialPos = initialPos;
		this.exactAngle = exactAngle;
		this.flags = flags;
		this.index = index;
		this.results = results;
	}

	@Override
	protected Slice doInBackground() {
		Slice slice = null;
		try {
			// A cancelled monitor skips the fit and records null, which still goes through the
			// finally block below.
			slice = ProgressMonitor.isCancelled(monitor) ? null : fit();
		} finally {
			// results is shared among workers, so it is written under its own lock. The put comes
			// before the flag, so once the flag reads true the entry is already in place.
			synchronized (results) {
				results.put(index, slice);
			}
			// flags must already hold an entry for index, because the worker never creates one.
			flags.get(index).set(true);
		}
		return slice;
	}

	private Slice fit() {
		final List<SamplePoint> ring = new ArrayList<>();
		final List<Integer> indices = new ArrayList<>();
		// Each cell is reduced to its centre's position in the frame's plane. indices maps the
		// solver's positions back to cells, which here is simply 0 to n−1.
		for (int i = 0; i < cells.size(); i++) {
			final Point32 p = cells.get(i).center();
			ring.add(new SamplePoint(frame.planeX(p), frame.planeY(p)));
			indices.add(i);
		}
		// coreRadius fills both radius arguments, and no earlier solution is passed (null, 0). A
		// null solver means no ring fits, and the worker ends with null.
		final RingSolver solver = RingSolver.solve(frame, coreRadius, coreRadius, ring, indices, coverage, rootRadius, outDir,
				label, exactAngle, null, 0, upper, lower, AppSettings.ringSegments);
		if (solver == null) {
			return null;
		}
		final Point32 centre = solver.pointAt(0, 0).center();
		if (initialPos != null) {
			// The copy of the frame is moved to the ring's centre, so the seed's plane coordinates
			// measure how far it lies from the ring's axis.
			final LocalFrame axis = new LocalFrame(frame);
			axis.setOrigin(centre);
			final Point32 seed = new Point32(initialPos.getXValue(), initialPos.getYValue(), initialPos.getZValue());
			// The seed must lie within radius + coverage of the axis. For example, with radius 0.5
			// and coverage 0.1, a seed 0.7 off the axis is rejected and one 0.55 off is kept.
			if (Math.hypot(axis.planeX(seed), axis.planeY(seed)) > solver.radius() + coverage) {
				return null;
			}
		}
		final List<ContourPoint> contour = new ArrayList<>();
		// min and max start at opposite extremes so that the first inlier sets both. They become
		// the slice's ends along the frame's normal.
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i : solver.inliers()) {
			final Point32 p = cells.get(i).center();
			contour.add(new ContourPoint(p));
			min = Math.min(min, frame.heightOf(p));
			max = Math.max(max, frame.heightOf(p));
		}
		// The slice keeps all the cells, not only the inliers; only the inliers go into the
		// contour.
		final Slice slice = new Slice(frame, label, 0, 0, coverage, rootRadius, cells);
		// The axis runs from the centre moved by min to the centre moved by max along the normal,
		// so it spans the inliers' heights. For example, heights 1.2 to 3.0 give an axis 1.8 long.
		slice.setAxis(new Pair<>(new Point32[] { VectorMath.offset(centre, frame.normal(), min),
				VectorMath.offset(centre, frame.normal(), max) }, solver.radius()));
		slice.setContour(contour);
		return slice;
	}
}
