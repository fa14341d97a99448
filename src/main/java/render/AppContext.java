/*
 * Keeps one process-wide render state, created eagerly as INSTANCE. It holds device buffers sized
 * by items times views, the scene's entries and views, one view per patch mode, and an abort flag.
 * prepareBuffers must run before the buffer getters return anything other than null and before
 * loadGrid can succeed. It creates the buffers only once, so a later rise in items or views does
 * not resize them. cancel sets the volatile abort flag from any thread, and the next
 * prepareBuffers clears it.
 */
package render;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.jogamp.opencl.CLMemory.Mem;

import gpu.bench.ClBuffer;
import gpu.bench.ClContext;
import gpu.bench.ClTypes;
import unnamed.Application;
import unnamed.Grid;
import unnamed.ProjectionView;
import unnamed.SceneEntry;

/**
 * The render state of the scene on the OpenCL device: for each item and view its source depth, colour (eleven
 * RGB samples) and normal, the render and selection flags, the loaded depth grid, the patch views, and whether the
 * render was aborted.
 */
public class AppContext {

	private static final AppContext INSTANCE = new AppContext();

	private final ClContext context = ClContext.getInstance();
	private final List<SceneEntry> entries = new ArrayList<>();
	private final List<ProjectionView> views = new ArrayList<>();
	private final Map<PatchMode, ProjectionView> patchViews = new EnumMap<>(PatchMode.class);
	private PatchMode patchMode;
	private ClBuffer<FloatBuffer> sourceDepth;
	private ClBuffer<FloatBuffer> sourceColour;
	private ClBuffer<FloatBuffer> sourceNormals;
	private ClBuffer<ByteBuffer> renderBuffer;
	private ClBuffer<ByteBuffer> selection;
	private volatile boolean aborted;
	/**
	 * Stays -1 until a grid loads, and returns to -1 when a grid does not fit.
	 */
	private int treeOffset = -1;

	public static AppContext getInstance() {
		return INSTANCE;
	}

	/** Makes the scene's buffers for its items and views, when they are not made yet; false when they cannot be. */
	public synchronized boolean prepareBuffers() {
		aborted = false;
		// Each factor is at least 1, so an empty scene or a missing Application still gets
		// buffers: 3 items and 0 views give 3 × 1 = 3 elements.
		final int count = Math.max(1, Application.getInstance() == null ? 0 : Application.getInstance().getItems().size())
				* Math.max(1, views.size());
		try {
			// sourceDepth stands for all five buffers. Once it exists the block is skipped, even
			// when the item or view counts have changed since.
			if (sourceDepth == null) {
				sourceDepth = context.createBuffer(count, ClTypes.CL_FLOAT, 1, Mem.READ_WRITE);
				sourceColour = context.createBuffer(count, ClTypes.CL_FLOAT, 3 * 11, Mem.READ_ONLY);
				sourceNormals = context.createBuffer(count, ClTypes.CL_FLOAT, 3, Mem.READ_ONLY);
				renderBuffer = context.createBuffer(count, ClTypes.CL_UCHAR, 4, Mem.READ_WRITE);
				selection = context.createBuffer(count, ClTypes.CL_UCHAR, 1, Mem.READ_WRITE);
			}
			return true;
		} catch (RuntimeException e) {
			unnamed.Log.logger.error(unnamed.Log.stackTrace(e));
			return false;
		}
	}

	/** True when the patch mode (none, or one with a view) can be rendered. */
	public boolean preparePatch(PatchMode mode) {
		return mode == null || patchViews.containsKey(mode);
	}

	public PatchMode getPatchMode() {
		return patchMode;
	}

	/** Renders the patch through the view from now on (a null mode, none). */
	public void setPatch(PatchMode mode, ProjectionView view) {
		patchMode = mode;
		if (mode != null) {
			patchViews.put(mode, view);
		}
	}

	public ProjectionView getPatchView(PatchMode mode) {
		return patchViews.get(mode);
	}

	public boolean isAborted() {
		return aborted;
	}

	/** Aborts the render. */
	public void cancel() {
		aborted = true;
	}

	public ClBuffer<FloatBuffer> getSourceDepth() {
		return sourceDepth;
	}

	public ClBuffer<FloatBuffer> getSourceColour() {
		return sourceColour;
	}

	public ClBuffer<FloatBuffer> getSourceNormals() {
		return sourceNormals;
	}

	public ClBuffer<ByteBuffer> getRenderBuffer() {
		return renderBuffer;
	}

	public ClBuffer<ByteBuffer> getSelection() {
		return selection;
	}

	public List<SceneEntry> getEntries() {
		return entries;
	}

	public List<ProjectionView> getViews() {
		return views;
	}

	/**
	 * Loads the grid's depths into the source depth buffer at the level's place (its offset, from the start at
	 * level 0); false when they do not fit.
	 */
	public synchronized boolean loadGrid(Grid grid, Object filter, int level) {
		if (sourceDepth == null || grid == null) {
			return false;
		}
		final float[] values = grid.getValues();
		// Each level takes one grid-length slot: a grid of 100 values at level 2 starts at 200.
		// Negative levels count as level 0.
		final int offset = Math.max(0, level) * values.length;
		final FloatBuffer depths = sourceDepth.getBuffer();
		// When the grid does not fit, the earlier offset is dropped to -1, so a stale position is
		// never reported.
		if (offset + values.length > depths.capacity()) {
			treeOffset = -1;
			return false;
		}
		depths.put(offset, values);
		treeOffset = offset;
		// Blocking write to the device; its result becomes the method's result.
		return context.write(sourceDepth, true);
	}

	/** Where the loaded grid starts in the source depth buffer; -1 before one is loaded. */
	public int getTreeOffset() {
		return treeOffset;
	}
}
