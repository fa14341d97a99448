/*
 * One shared instance holds the editor's settings: transform mode, axis toggles, flags for hidden
 * guides, handles, markers and vertices, snap settings, drag state and the last pointer event. The
 * validation mode is read from a system property on every call. The drag methods work as a group:
 * setLastEvent records an event, getContext and getLastEvent return it, and endDrag ends the edit
 * session, clears dragState and forgets the event. getTextureMode always returns null and
 * addOverlays adds nothing.
 */
package unnamed;

/**
 * The user's preferences: for saving documents (how they are validated and where they are registered),
 * and for editing in the views (what the transform tool does with the selection).
 */
public class Preferences {

	/**
	 * Created when the class loads; getInstance always returns this object.
	 */
	private static final Preferences instance = new Preferences();

	/** What dragging the selection does. */
	public PopupHandler transformMode = PopupHandler.DEFAULT;

	public static Preferences getInstance() {
		return instance;
	}

	/** Setting: the validation mode of saved documents (a {@link ValidationMode} name); default DEFAULT. */
	public static final String VALIDATION_PROPERTY = "app.validation";

	private final Repository repository = new Repository();

	public ValidationMode mode() {
		// A missing property gives DEFAULT. A value that is not the exact, case-sensitive name of
		// a ValidationMode constant makes valueOf throw IllegalArgumentException.
		return ValidationMode.valueOf(System.getProperty(VALIDATION_PROPERTY, ValidationMode.DEFAULT.name()));
	}

	public Repository repository() {
		return repository;
	}

	/**
	 * Starts false; red and green start on and blue starts off.
	 */
	private boolean disabled;
	private boolean redEnabled = true;
	private boolean greenEnabled = true;
	private boolean blueEnabled;

	/** True when the axis toggles (red X, green Y, blue Z) are switched off altogether. */
	public boolean isDisabled() {
		return disabled;
	}

	public boolean isRedEnabled() {
		return redEnabled;
	}

	public void setRedEnabled(boolean enabled) {
		redEnabled = enabled;
	}

	public boolean isGreenEnabled() {
		return greenEnabled;
	}

	public void setGreenEnabled(boolean enabled) {
		greenEnabled = enabled;
	}

	public boolean isBlueEnabled() {
		return blueEnabled;
	}

	public void setBlueEnabled(boolean enabled) {
		blueEnabled = enabled;
	}

	// editing in the views

	/** Guides, handles, markers and vertices that the views leave out while they are hidden. */
	public boolean hideGuides;
	public boolean handlesHidden;
	public boolean markersHidden;
	public boolean hideVertices;
	private final PropertyMap dragState = new PropertyMap();
	private final SnapSettings snap = new SnapSettings();
	private PointerEvent lastEvent;

	/** The edit tool's state that an edit starts with: the pointer event it started by, or null. */
	public Object getContext() {
		// Returns the same object as getLastEvent, typed as Object; it is null once endDrag has
		// run.
		return lastEvent;
	}

	/** How an edit tool lays textures on the points it adds: no texture tool, so none. */
	public TextureMode getTextureMode() {
		return null;
	}

	/**
	 * Adds the overlays of a scene item to its branch (its axes and dimension lines while selected): the 3D view draws
	 * its items' names and handles over the view instead, so none are added.
	 */
	public static void addOverlays(org.jogamp.java3d.BranchGroup group, Spatial view, boolean selected, boolean hovered,
			String key, java.awt.Color color, geometry.Matrix42 toLocal, Account account) {
	}

	/** What the drag under way has kept of where it started; empty between drags. */
	public PropertyMap getDragState() {
		return dragState;
	}

	/** The edit tool that the views' drags work with: the transform mode. */
	public PopupHandler getActiveTool() {
		// Gives the same value as the transformMode field; isSimpleMode is true only when it is
		// DEFAULT.
		return transformMode;
	}

	/** True when the views edit with the plain selection tool alone. */
	public boolean isSimpleMode() {
		return transformMode == PopupHandler.DEFAULT;
	}

	public SnapSettings getSnap() {
		return snap;
	}

	/** The last pointer event of a drag in a view, or null. */
	public PointerEvent getLastEvent() {
		return lastEvent;
	}

	public void setLastEvent(PointerEvent event) {
		this.lastEvent = event;
	}

	/** Ends a drag: what it kept of its start is forgotten. */
	public void endDrag() {
		// Ends the edit session first, then clears the drag's start state and the last event, so
		// getContext returns null afterwards.
		EditSession.getInstance().end();
		dragState.clear();
		lastEvent = null;
	}

	/**
	 * Adding the same listener twice keeps two entries, and removeListener removes only the first
	 * matching one.
	 */
	private final java.util.List<Object> listeners = new java.util.ArrayList<>();
	private boolean editLock;
	private boolean overlayEnabled;

	/** Tells {@code listener} of the preferences' changes while an edit runs. */
	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/** Whether the views keep the edited item while a constraint edit runs. */
	public void setEditLock(boolean editLock) {
		this.editLock = editLock;
	}

	public boolean isEditLocked() {
		return editLock;
	}

	public void setOverlayEnabled(boolean overlayEnabled) {
		this.overlayEnabled = overlayEnabled;
	}
}
