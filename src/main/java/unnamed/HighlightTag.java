/*
 * Describes one highlight by its key, style, visibility and label, all fixed at construction, plus
 * a target and mode that bind can set later.
 */
package unnamed;

/** A highlight that a viewer sets on a group: its key, style, visibility and label, and what it acts on and how. */
public class HighlightTag {

	private final String key;
	private final Object style;
	private final boolean visible;
	private final String label;
	private ActionTarget target;
	private VisibilityAction mode;

	public HighlightTag(String key, Object style, boolean visible, String label) {
		this.key = key;
		this.style = style;
		this.visible = visible;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	/** Applies the highlight to {@code target} in the way of {@code mode} (such as isolating it). */
	public void bind(ActionTarget target, VisibilityAction mode) {
		// Only records the pair; a later call replaces both, and nothing else here acts on them.
		this.target = target;
		this.mode = mode;
	}
}
