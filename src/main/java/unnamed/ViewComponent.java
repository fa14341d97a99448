/*
 * Base for views that draw themselves: each serves as its own canvas and runs a one-time setup
 * that resets the view the first time initialize is called.
 */
package unnamed;

/** A view that draws its content itself (such as the map), set up once it is registered. */
public abstract class ViewComponent extends Reference {

	private static final long serialVersionUID = 1L;

	private boolean initialized;

	protected ViewComponent(Application app) {
		super(app);
	}

	/** The part of the view that draws: the view itself. */
	public ViewComponent getCanvasView() {
		return this;
	}

	/** Sets the view up: its camera is reset. */
	public void initialize() {
		if (!initialized) {
			// The flag is set before resetView runs, so a call made from within it does nothing,
			// and later calls never reset the view again.
			initialized = true;
			resetView();
		}
	}

	public boolean isInitialized() {
		return initialized;
	}
}
