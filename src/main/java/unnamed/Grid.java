/*
 * Pairs a view with an array of float values and also carries the editor that is active on it; the
 * nested records chain a view to its layer and a layer to its account.
 */
package unnamed;

/** A depth grid of a view, in the layer of a project, and its values; or the editing grid of a project. */
public class Grid {

	private final View view;
	private final float[] values;

	public Grid(View view, float[] values) {
		this.view = view;
		// The array is kept, not copied, so writes through getValues change this grid.
		this.values = values;
	}

	/** The buffers of the levels of a point cloud's conversion, from {@code level}: one level each. */
	public static BufferSizer[] createCells(SourceData source, int level, OutputFormat format) {
		// Always returns an array of exactly one sizer built from the arguments.
		return new BufferSizer[] { new BufferSizer(source, level, format) };
	}

	/** The editing grid of a project, without values. */
	public Grid() {
		this(null, new float[0]);
	}

	private Object activeEditor;

	/** The editor that works on the project's items now, or null. */
	public Object getActiveEditor() {
		return activeEditor;
	}

	public void setActiveEditor(Object editor) {
		this.activeEditor = editor;
	}

	public View getView() {
		return view;
	}

	public float[] getValues() {
		return values;
	}

	/** The view a grid belongs to, in its layer. */
	public record View(Layer layer) {
		public Layer getLayer() {
			return layer;
		}
	}

	/** A layer of a project's views. */
	public record Layer(Account account) {
		public Account getAccount() {
			return account;
		}
	}
}
