/*
 * Keeps a map from each view to its linked target, plus one current target. select sets the
 * current target, preferring the scene selection over the view's stored link. link stores a target
 * and redraws the view, and unlink drops it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Links the views attached to the document's entities to a target: the item selected in the scene, which the
 * view then keeps.
 */
public class Linker {

	/**
	 * Keyed by view, so linking the same view again replaces its target; lookups follow
	 * Reference's equals and hashCode.
	 */
	private final Map<Reference, Object> links = new HashMap<>();
	private Object current;

	/** Makes the item selected in the scene (else the one that {@code view} is linked to) the current target. */
	public void select(Reference view) {
		final Object selection = AppContext2.getSelection();
		// The result is null when nothing is selected and the view has no link.
		current = selection != null ? selection : links.get(view);
	}

	/** The target chosen by {@link #select}, or null. */
	public Object getCurrent() {
		return current;
	}

	/** Links {@code view} to {@code target} (at {@code anchor}, unused: null); the view is drawn again. */
	public void link(Reference view, Object target, Object anchor) {
		links.put(view, target);
		view.refresh();
	}

	/** Forgets the target of {@code view}. */
	public void unlink(Reference view) {
		// The current target is left as it is, even when it came from this view.
		links.remove(view);
	}
}
