package unnamed;

/** A depth grid of a view, in the layer of a project, and its values. */
public class Grid {

	private final View view;
	private final float[] values;

	public Grid(View view, float[] values) {
		this.view = view;
		this.values = values;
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
