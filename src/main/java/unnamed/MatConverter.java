/*
 * A tool panel that builds its own 3D view from the context and from its place path turned into
 * text, and returns that same view both as its owner and as its handler.
 */
package unnamed;

import bibliothek.util.Path;

/** A docked panel that shows a 3D view of its own (a point-of-view panel). */
public class MatConverter extends ToolPanelBase {

	private final Reference3D viewer;

	public MatConverter(AppContext3 context, Path place) {
		super(context, place);
		viewer = new Reference3D(context, place.toString());
	}

	/** The panel's own 3D view. */
	public Reference3D getOwner() {
		return viewer;
	}

	/** What a session opens for this panel: its view. */
	public Handler getHandler() {
		return viewer;
	}

	/** Shows {@code view} as the panel's content. */
	public void add(Reference3D view) {
		// Empties the content pane first, so the panel only ever shows the latest view.
		getContentPane().removeAll();
		getContentPane().add(view);
	}
}
