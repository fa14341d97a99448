/*
 * Holds either an image style for an image view or a transform mode for a 3D view, never both: the
 * Style constructor sets mode 0, and the Spatial constructor leaves style null. A static slot
 * keeps the current image-view state. The drag queries read the preferences' drag state under
 * START_FRAME, not fields of the object.
 */
package unnamed;

/**
 * The state of the image view that the user looks at: the style its image is drawn in. Of a 3D view, the editing
 * state as an item reads it while it is edited there: the transform tool's mode (0 none, 1 moving, 2 turning),
 * whether a tool works in an item's own frame, and the drag under way.
 */
public class ViewState {

	/** The key of the frame that a drag started from, in the preferences' drag state. */
	public static final String START_FRAME = "startFrame";

	/**
	 * Shared by all callers; null until setCurrent is called.
	 */
	private static ViewState current;

	private final Style style;
	public final int mode;

	public ViewState(Style style) {
		this.style = style;
		this.mode = 0;
	}

	/** The editing state of the 3D view {@code view}. */
	public ViewState(Spatial view) {
		this.style = null;
		// The mode is the ordinal of the preferences' transformMode at construction, so later
		// preference changes do not reach this object.
		this.mode = Preferences.getInstance().transformMode.ordinal();
	}

	/** The state of the image view shown now, or null when none is shown. */
	public static ViewState getCurrent() {
		return current;
	}

	public static void setCurrent(ViewState state) {
		current = state;
	}

	public Style getStyle() {
		return style;
	}

	/** How an image is drawn: in colour, in grey levels or as depth. */
	public record Style(ColorMode mode) {
		public ColorMode getMode() {
			return mode;
		}
	}

	/** True while a transform tool is on. */
	public boolean isActive() {
		return mode != 0;
	}

	/** True when the tool works in the frame of the item it edits. */
	public boolean isLocal() {
		return isActive();
	}

	/** The frame the tool edits {@code element} in: its own. */
	public LocalFrame frameFor(SceneElement element) {
		return element.getFrame();
	}

	/** True while a drag that recorded its start frame is under way. */
	public boolean isDragging() {
		// Only the presence of the key counts; its value is not checked.
		return Preferences.getInstance().getDragState().containsKey(START_FRAME);
	}

	/** The frame that the drag of {@code element} started from. */
	public LocalFrame getStartFrame(SceneElement element) {
		// Null when no drag has stored a frame. A stored value that is not a LocalFrame makes this
		// cast throw ClassCastException.
		return (LocalFrame) Preferences.getInstance().getDragState().get(START_FRAME);
	}
}
