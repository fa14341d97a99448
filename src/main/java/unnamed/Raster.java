/*
 * Builds connected regions from points in three steps: fill drops each point into the square cell
 * it lands in, build floods touching filled cells into numbered regions, and region or cells read
 * the result. Cells are made only when a point lands in them, so null marks an empty cell. labels
 * holds each cell's region number, with 0 for none. Call build after fill, since labels and
 * regions change only there.
 */
package unnamed;

import geometry.AttributeType;
import geometry.PlanarPoint;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple2d;

/**
 * A grid of square cells laid over points in a plane, from its corner {@code origin}: the cells that points fall
 * into, joined into regions of cells that touch side by side.
 */
public class Raster {

	private final PlanarPoint origin;
	private final int width;
	private final int height;
	private final double cellSize;
	private final RasterCell[][] grid;
	private final int[][] labels;
	private final Map<Integer, List<RasterCell>> regions = new LinkedHashMap<>();

	public Raster(PlanarPoint origin, int width, int height, double cellSize, boolean wrap) {
		// The origin is copied into a new PlanarPoint, so later changes to the caller's point
		// don't shift the grid.
		this.origin = new PlanarPoint(origin);
		this.width = width;
		this.height = height;
		this.cellSize = cellSize;
		this.grid = new RasterCell[width][height];
		this.labels = new int[width][height];
	}

	/** Puts each of {@code points} into its cell (points outside the grid are left out); with {@code clear} the cells are emptied first. */
	public void fill(List<?> points, int step, Object mask, boolean clear, boolean keepIndices) {
		// Without clear, cells keep earlier points, and their indices grow across calls.
		if (clear) {
			for (RasterCell[] column : grid) {
				java.util.Arrays.fill(column, null);
			}
		}
		// A step of 0 or less is taken as 1, so the loop always advances; step 3 visits points 0,
		// 3, 6 and so on.
		for (int i = 0; i < points.size(); i += Math.max(step, 1)) {
			final Tuple2d p = (Tuple2d) points.get(i);
			final AttributeType at = cellAt(p.x, p.y);
			if (at.x >= 0 && at.x < width && at.y >= 0 && at.y < height) {
				// A cell is made only on a point's first arrival. Without keepIndices the cell
				// still marks its area as filled.
				if (grid[at.x][at.y] == null) {
					grid[at.x][at.y] = new RasterCell(at.x, at.y);
				}
				if (keepIndices) {
					grid[at.x][at.y].add(i);
				}
			}
		}
	}

	/** Joins the filled cells into regions, numbered from 1. */
	public void build() {
		regions.clear();
		// Labels restart at 0, so the regions reflect only the current fill.
		for (int[] column : labels) {
			java.util.Arrays.fill(column, 0);
		}
		int next = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (grid[x][y] != null && labels[x][y] == 0) {
					final int label = ++next;
					final List<RasterCell> cells = new ArrayList<>();
					// An explicit stack keeps large regions from running out of call stack.
					final List<int[]> stack = new ArrayList<>(List.of(new int[] { x, y }));
					// Labelling a cell when it is pushed, not when it is popped, keeps it from
					// being pushed twice.
					labels[x][y] = label;
					while (!stack.isEmpty()) {
						final int[] c = stack.remove(stack.size() - 1);
						cells.add(grid[c[0]][c[1]]);
						// Only side neighbours join, so cells (0,0) and (1,1), which touch only at
						// a corner, end up in different regions.
						for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
							final int nx = c[0] + d[0], ny = c[1] + d[1];
							if (nx >= 0 && nx < width && ny >= 0 && ny < height && grid[nx][ny] != null && labels[nx][ny] == 0) {
								labels[nx][ny] = label;
								stack.add(new int[] { nx, ny });
							}
						}
					}
					regions.put(label, cells);
				}
			}
		}
	}

	/** The column and row of the cell that the plane point (x, y) falls into. */
	public AttributeType cellAt(double x, double y) {
		// Floor rather than a cast keeps points just below the origin outside the grid. With
		// origin x 10 and cell size 2, x 9 gives floor(-0.5) = -1, while a cast would give 0.
		return new AttributeType((int) Math.floor((x - origin.x) / cellSize), (int) Math.floor((y - origin.y) / cellSize));
	}

	/** The regions that have a cell within {@code reachX} columns and {@code reachY} rows of cell (x, y). */
	public List<Integer> region(int x, int y, int reachX, int reachY) {
		final List<Integer> found = new ArrayList<>();
		// The window is clipped to the grid: around cell (0,0) with reach 1, only columns and rows
		// 0 and 1 are read.
		for (int cx = Math.max(0, x - reachX); cx <= Math.min(width - 1, x + reachX); cx++) {
			for (int cy = Math.max(0, y - reachY); cy <= Math.min(height - 1, y + reachY); cy++) {
				// Each region is listed once, in the order its first cell is met.
				if (labels[cx][cy] != 0 && !found.contains(labels[cx][cy])) {
					found.add(labels[cx][cy]);
				}
			}
		}
		return found;
	}

	/** The cells of each region, by its number. */
	public Map<Integer, List<RasterCell>> cells() {
		// The live map, which the next build clears.
		return regions;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/**
	 * An image of {@code regions} on a {@code w} x {@code h} grid, a pixel a cell (rows top-down): each region in a
	 * grey of its own, no darker than {@code minGrey}, the rest black.
	 */
	public BufferedImage render(Map<Integer, List<RasterCell>> regions, int w, int h, int minGrey) {
		final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int n = 0;
		for (List<RasterCell> cells : regions.values()) {
			// With minGrey 64 the greys run 64, 101, 138 and on, wrapping within 192 steps so they
			// never pass 255. The map's order decides which region gets which grey.
			final int grey = minGrey + (n++ * 37) % Math.max(1, 256 - minGrey);
			for (RasterCell cell : cells) {
				if (cell.x < w && cell.y < h) {
					// Rows are flipped so row 0 is at the bottom of the image. Cells outside w by
					// h are skipped.
					image.setRGB(cell.x, h - 1 - cell.y, grey << 16 | grey << 8 | grey);
				}
			}
		}
		return image;
	}
}
