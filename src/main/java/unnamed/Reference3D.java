/*
 * Shows the scene on a Java3D canvas whose view platform sits where Reference's camera says.
 * Pointer input becomes camera turns, zoom, overlay clicks, item picking and handle drags. Each
 * scene item gets its own detachable branch under a live root, and redraw rebuilds that branch
 * whole whenever the item or its selection changes. 2D overlays are drawn after each frame. As a
 * point-of-view viewer it keeps a back-and-forward history of directions and sends ViewerEvents to
 * its listeners on camera, history, open and cache changes.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.GraphicsConfigTemplate3D;
import org.jogamp.java3d.J3DGraphics2D;
import org.jogamp.java3d.Locale;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.PhysicalBody;
import org.jogamp.java3d.PhysicalEnvironment;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.java3d.VirtualUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;
import org.w3c.dom.Element;

import ui.ButtonBar;

/**
 * The 3D view (Java3D): the scene, seen by a camera that turns about its target or walks at a
 * person's height, with the button bars drawn over it. It also is the viewer of a point-of-view
 * panel: it shows one direction at a time, keeps the directions it showed (back and forward),
 * can be pinned to its direction or follow (track) the camera, and tells its listeners.
 */
public class Reference3D extends Reference implements Handler, Spatial {

	private static final long serialVersionUID = 1L;

	/** The eye height of a person walking through the scene, in metres. */
	public static final double HUMAN_HEIGHT = 1.7;

	private final Canvas3D canvas;
	private final VirtualUniverse universe = new VirtualUniverse();
	private final View view = new View();
	/**
	 * Holds the view platform. Its transform is the camera placement, which updateCamera rewrites
	 * while the branch is live; that needs ALLOW_TRANSFORM_WRITE.
	 */
	private final TransformGroup viewTransform = new TransformGroup();
	/**
	 * The live root of the scene; its capabilities let item branches be added and removed after it
	 * goes live.
	 */
	private final BranchGroup sceneRoot = new BranchGroup();
	private final String title;
	private final PropertyMap settings = new PropertyMap();
	private final List<ViewerEventListener> listeners = new ArrayList<>();
	private final List<Direction> history = new ArrayList<>();
	/**
	 * -1 while the history is empty, otherwise the index of the direction shown.
	 */
	private int historyIndex = -1;
	private CacheKey cacheKey = CacheKey.BASIC;
	private boolean walking;
	private boolean hidden;
	private boolean modeActive;
	private boolean open;
	private boolean locked;
	private boolean busy;

	public Reference3D(Application app, String title) {
		super(app);
		this.title = title;
		setName(title);
		final GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getBestConfiguration(new GraphicsConfigTemplate3D());
		canvas = new Canvas3D(config) {
			private static final long serialVersionUID = 1L;

			@Override
			public void postRender() {
				final J3DGraphics2D g = getGraphics2D();
				if (!elements.isEmpty() && getWidth() > 0 && getHeight() > 0) {
					// the items paint with graphics of their own, which the canvas's cannot give: on an image over it
					final java.awt.image.BufferedImage overlay = new java.awt.image.BufferedImage(getWidth(), getHeight(),
							java.awt.image.BufferedImage.TYPE_INT_ARGB);
					final java.awt.Graphics2D painter = overlay.createGraphics();
					for (SceneElement element : getElements()) {
						element.paintOverlay(Reference3D.this, painter);
					}
					painter.dispose();
					g.drawImage(overlay, 0, 0, null);
				}
				// Bars are painted after the items' image, so they stay on top.
				for (ButtonBar bar : getOverlays()) {
					bar.paint(g, getSize());
				}
				// flush(false) hands the 2D drawing to the canvas without waiting for it to
				// finish.
				g.flush(false);
			}
		};
		canvas.setMinimumSize(new Dimension(10, 10));
		final Locale locale = new Locale(universe);
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.setBackClipDistance(1000);
		view.setFrontClipDistance(0.05);
		final ViewPlatform platform = new ViewPlatform();
		viewTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		viewTransform.addChild(platform);
		final BranchGroup viewBranch = new BranchGroup();
		viewBranch.addChild(viewTransform);
		locale.addBranchGraph(viewBranch);
		view.attachViewPlatform(platform);
		view.addCanvas3D(canvas);
		sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		// Background and lights take effect only within a sphere of radius 10000 about the origin.
		final BoundingSphere bounds = new BoundingSphere(new Point3d(), 10000);
		final Background background = new Background(new Color3f(0.25f, 0.3f, 0.38f));
		background.setApplicationBounds(bounds);
		sceneRoot.addChild(background);
		final AmbientLight ambient = new AmbientLight(new Color3f(0.4f, 0.4f, 0.4f));
		ambient.setInfluencingBounds(bounds);
		sceneRoot.addChild(ambient);
		final DirectionalLight sun = new DirectionalLight(new Color3f(0.8f, 0.8f, 0.8f), new Vector3f(-1, -1, -1));
		sun.setInfluencingBounds(bounds);
		sceneRoot.addChild(sun);
		// Capabilities must be set before a branch goes live, so the root is attached only after
		// its setup.
		locale.addBranchGraph(sceneRoot);
		add(canvas);
		final MouseAdapter mouse = new MouseAdapter() {
			// Where the last camera-turning event was; null when the press went to a bar, a tool
			// or a handle.
			private java.awt.Point last;

			@Override
			public void mousePressed(MouseEvent e) {
				pointer = e.getPoint();
				// The short-circuit order sets the priority: overlay bars first, then a running
				// picking tool, then an item's handle. Only a press that none of them took starts
				// turning.
				last = overlay(e) || pickTool(e, false) || press(e.getX(), e.getY()) ? null : e.getPoint();
				// The popup trigger comes on press on some platforms and on release on others, so
				// both handlers check it.
				showMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// The bars get the release too.
				overlay(e);
				last = null;
				if (edited != null) {
					release(new PointerEvent(e));
				}
				edited = null;
				Preferences.getInstance().endDrag();
				showMenu(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				pointer = e.getPoint();
				if (edited != null) {
					drag(new PointerEvent(e));
				} else if (last != null) {
					// Each event turns by the move since the previous event, not since the press.
					turn(e.getX() - last.x, e.getY() - last.y);
					last = e.getPoint();
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				pointer = e.getPoint();
				pickTool(e, true);
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Wheel rotation away from the user (negative) zooms in by 1.1; otherwise the view
				// zooms out by the same factor, one step per event.
				zoom(e.getWheelRotation() < 0 ? 1.1 : 1 / 1.1);
			}
		};
		canvas.addMouseListener(mouse);
		canvas.addMouseMotionListener(mouse);
		canvas.addMouseWheelListener(mouse);
		// The platform gets its first placement before anything is drawn.
		updateCamera();
	}

	/**
	 * Gives the pointer's point of the scene to the field whose picking tool runs, else a click's point to the running
	 * tool itself; true when it was taken.
	 */
	private boolean pickTool(MouseEvent e, boolean move) {
		// With no picking field and no running tool, no pick is made and the press goes on.
		if (!PositionField.isPicking() && AppContext2.getInstance().getTool() == null) {
			return false;
		}
		final ViewMouseEvent event = new ViewMouseEvent(pick(e.getX(), e.getY(), null, true, false, 0, false));
		// A picking field takes the point first, on moves and clicks alike; only a click with a
		// hit reaches the tool.
		return PositionField.pick(event, move) || !move && event.getHit() != null
				&& AppContext2.getInstance().handleInput(new PickEvent(event.getHit().getPoint(), PickSource.MOUSE_CLICK));
	}

	private boolean overlay(MouseEvent e) {
		final PointerEvent event = new PointerEvent(e);
		for (ButtonBar bar : getOverlays()) {
			// The first bar that handles the event takes it.
			if (bar.handle(event, canvas.getSize())) {
				canvas.repaint();
				return true;
			}
		}
		return false;
	}

	/** On the popup trigger, the view's context menu: the info of the running project. */
	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			contextMenu(e.getPoint()).showPopup();
		}
	}

	/**
	 * The context of the view's menu at {@code point}: what can be done with the selected item (its own entries
	 * among them) and the info submenu of the running project.
	 */
	public ClickContext contextMenu(java.awt.Point point) {
		final List<ScanResult> entries = new ArrayList<>();
		final ClickContext context = new ClickContext(canvas, entries, point);
		final Account account = AppContext2.getAccount();
		// Without an account the menu stays empty; the selected item's entries come before the
		// info submenu.
		if (account != null) {
			if (getSelectedElement() != null) {
				SelectionMenu.buildEntries(entries, List.of(getSelectedElement()), context, AppContext3.getInstance());
			}
			InfoMenuBuilder.addInfoMenuItems(account, this, point, entries,
					(javax.swing.JFrame) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JFrame.class, this));
		}
		return context;
	}

	/** Turns the camera by the pointer's move of {@code dx}, {@code dy} pixels. */
	void turn(int dx, int dy) {
		// Half a degree per pixel, with the pitch clamped to ±89. A pitch of 80 dragged 30 pixels
		// becomes 89, never straight up or down, where the camera's up cannot be found.
		setOrientation(getYaw() + dx * 0.5, Math.max(-89, Math.min(89, getPitch() + dy * 0.5)));
	}

	public Canvas3D getCanvas() {
		return canvas;
	}

	public View getView3D() {
		return view;
	}

	/** Adds a scene item to the view's scene. */
	public void addItem(Node item) {
		// Only BranchGroups can be added to a live group, so other nodes are wrapped in one. Such
		// items are not among the view's elements, so redraw and hide never reach them.
		final BranchGroup branch = item instanceof BranchGroup group ? group : new BranchGroup();
		if (branch != item) {
			branch.addChild(item);
		}
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		sceneRoot.addChild(branch);
	}

	public BranchGroup getSceneRoot() {
		return sceneRoot;
	}

	@Override
	public ViewMode getViewMode() {
		return ViewMode.VIEW3D;
	}

	@Override
	protected void updateCamera() {
		final geometry.Vector3 eye = getEyePosition();
		final Transform3D lookAt = new Transform3D();
		// lookAt gives the scene-to-eye transform; inverted, it places the platform at the eye.
		lookAt.lookAt(new Point3d(eye), new Point3d(getTarget()), new Vector3d(0, 1, 0));
		lookAt.invert();
		viewTransform.setTransform(lookAt);
		view.setProjectionPolicy(getProjection() == Projection.PERSPECTIVE ? View.PERSPECTIVE_PROJECTION
				: View.PARALLEL_PROJECTION);
		view.setScreenScalePolicy(View.SCALE_EXPLICIT);
		// The explicit scale shrinks as the camera backs away: distance 10 gives 0.02.
		// getViewWidth reads it back.
		view.setScreenScale(0.2 / Math.max(getDistance(), 0.01));
		canvas.repaint();
		// Fired on every camera change, including the one the constructor makes.
		fire(ViewerEventType.EVT_TYPE_ORIENT_CHANGE);
	}

	// the view as a viewer of a point-of-view panel

	public String getTitle() {
		return title;
	}

	public PropertyMap getSettings() {
		return settings;
	}

	public void addListener(ViewerEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ViewerEventListener listener) {
		listeners.remove(listener);
	}

	private void fire(ViewerEventType type) {
		if (listeners == null) {
			return;
		}
		final ViewerEvent event = new ViewerEvent(this, type);
		// Iterates a copy, so a listener may remove itself while handling the event.
		for (ViewerEventListener listener : new ArrayList<>(listeners)) {
			listener.handleEvent(event);
		}
	}

	/** Hands {@code argument} to the context's handlers of {@code kind}. */
	public void dispatch(ActionKind kind, Object argument) {
		// The call is dropped when the application is not an AppContext3.
		if (app instanceof AppContext3 context) {
			context.dispatch(kind, argument);
		}
	}

	/** Shows {@code station}; a new direction is kept in the history, after the current one. */
	public void setDirection(Direction station) {
		// Works like a browser history. A direction other than the one shown (compared by
		// identity) drops the forward entries and is appended: with [A, B, C] at A, D gives [A, D]
		// at D. The same direction, or null, is only shown.
		if (station != null && (historyIndex < 0 || history.get(historyIndex) != station)) {
			history.subList(historyIndex + 1, history.size()).clear();
			history.add(station);
			historyIndex = history.size() - 1;
			fire(ViewerEventType.EVT_TYPE_HISTORY_CHANGE);
		}
		showDirection(station, true, true);
	}

	public void showNext() {
		if (historyIndex + 1 < history.size()) {
			historyIndex++;
			showDirection(history.get(historyIndex), true, true);
			fire(ViewerEventType.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	public void showPrevious() {
		if (historyIndex > 0) {
			historyIndex--;
			showDirection(history.get(historyIndex), true, true);
			fire(ViewerEventType.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	/** The labels of the directions after the current one, the next first. */
	public String[] getNextItems() {
		// With [A, B, C, D] at C, the next items are [D] and the previous items are [B, A].
		return history.subList(historyIndex + 1, history.size()).stream().map(Direction::getLabel).toArray(String[]::new);
	}

	/** The labels of the directions before the current one, the previous first. */
	public String[] getPreviousItems() {
		final List<String> labels = new ArrayList<>();
		for (int i = historyIndex - 1; i >= 0; i--) {
			labels.add(history.get(i).getLabel());
		}
		return labels.toArray(String[]::new);
	}

	/** Shows the current direction again, from the front. */
	public void runCommand() {
		setViewDirection(ViewDirection.FRONT);
		// A null current direction only shows the camera again.
		showDirection(getDirection(), true, true);
	}

	public CacheKey getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(CacheKey cacheKey) {
		this.cacheKey = cacheKey;
		fire(ViewerEventType.EVT_TYPE_FINISHED);
	}

	public boolean isPinned() {
		return cacheKey.isPinned();
	}

	public boolean isTracking() {
		return cacheKey.isTracking();
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		// Only the canvas hides; the panel keeps its place.
		canvas.setVisible(!hidden);
	}

	public boolean isModeActive() {
		return modeActive;
	}

	public void setModeActive(boolean modeActive) {
		this.modeActive = modeActive;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
		fire(open ? ViewerEventType.EVT_TYPE_OPEN : ViewerEventType.EVT_TYPE_CLOSE);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isBusy() {
		return busy;
	}

	/** Walking keeps the camera at a person's height; flying moves it freely. */
	public boolean isWalking() {
		return walking;
	}

	public void toggleFlyWalk() {
		walking = !walking;
		// Leaving walk mode leaves the camera where it is.
		if (walking) {
			applyHumanHeight();
		}
	}

	/** Puts the camera at a person's eye height above the ground, looking level. */
	public void applyHumanHeight() {
		// The live target is raised. With pitch 0 the eye has the same height, 1.7.
		getTarget().y = HUMAN_HEIGHT;
		setOrientation(getYaw(), 0);
	}

	/** The rendering of the view, which a window lets go of when another one takes the focus. */
	public RenderContext context() {
		return new RenderContext();
	}

	/** The view's hold on the renderer. */
	public class RenderContext {

		/** Lets go of the frame being drawn: the view draws anew. */
		public void release() {
			// Each context() call makes a new holder; releasing one asks Java3D to render the view
			// again.
			view.repaint();
		}
	}

	/** The part that renders the view: the view itself. */
	public Reference3D getRenderer() {
		return this;
	}

	public Reference3D getCamera() {
		return this;
	}

	/** Shows the camera's current place. */
	public void update() {
		updateCamera();
	}

	/** Takes the camera and the viewer's state from {@code element}'s attributes. */
	public void restoreState(Element element, StartEvent event) {
		// One attribute is enough; a missing one keeps its current value through parse's fallback.
		if (element.hasAttribute("yaw") || element.hasAttribute("pitch")) {
			setOrientation(parse(element, "yaw", getYaw()), parse(element, "pitch", getPitch()));
		}
		if (element.hasAttribute("cache")) {
			// An unknown name makes valueOf throw IllegalArgumentException.
			cacheKey = CacheKey.valueOf(element.getAttribute("cache"));
		}
		// Missing attributes read as false. Both fields are set directly, so unlike the setters
		// the canvas is not hidden and no open or close event fires.
		hidden = Boolean.parseBoolean(element.getAttribute("hidden"));
		open = Boolean.parseBoolean(element.getAttribute("open"));
	}

	private static double parse(Element element, String name, double fallback) {
		try {
			// A missing or malformed attribute fails to parse and gives the fallback.
			return Double.parseDouble(element.getAttribute(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Ends the viewer: its scene is let go. */
	public void release() {
		listeners.clear();
		// Every locale leaves the universe, taking the whole scene graph with it.
		universe.removeAllLocales();
	}

	// the view as the viewer of a panel of chosen items (MainWindow2's scene panel and element editor, the search window)

	private final NodeIndex nodeIndex = new NodeIndex();

	/** The views of the groups whose items it shows, which the search window sets its highlights on. */
	public NodeIndex getNodeIndex() {
		return nodeIndex;
	}

	/** Shades the view's items as {@code shading} (ESON, the one shading there is): draws them again. */
	public void setShading(Shading shading) {
		// Every shown item is rebuilt.
		getElements().forEach(this::redraw);
	}

	/**
	 * Shows the scene items among {@code items} in place of those it showed, drawing them again as they change; the
	 * scene keeps its items.
	 */
	public void show(java.util.Set<? extends AddNotification> items) {
		for (SceneElement element : getElements()) {
			// Items left out are hidden but stay among the scene's items.
			if (!items.contains(element)) {
				hide(element);
			}
		}
		for (AddNotification item : items) {
			if (item instanceof SceneElement element) {
				// Only newly shown items get the listener, so none gets it twice. Unlike with
				// showElement, these items are not added to the scene's items.
				if (getBranch(element) == null) {
					element.addChangeListener(changes);
				}
				redraw(element);
			}
		}
	}

	/**
	 * Turns the camera to look at {@code item}: at the centre of its box, from twice the box's size away (a point's
	 * keeps the distance). No item, an item without geometry or {@link CameraPerspective#NOP} keep the view as it is.
	 */
	public void focusOn(AddNotification item, Object target, boolean animate, CameraPerspective perspective) {
		final BoundingBox box = item == null ? null : item.getBounds();
		if (perspective == CameraPerspective.LOOKAT && BoundingBox.isValid(box)) {
			// The distance is twice the largest side, so a box of 4 by 2 by 1 gives 8. A point's
			// zero-size box gives 0, which moveTo ignores.
			moveTo(box.getCenter(), null, 2 * Math.max(box.getSizeX(), Math.max(box.getSizeY(), box.getSizeZ())));
		}
	}

	// the scene items the view shows, picked and edited with the pointer

	/** The pixels within which the pointer takes an item's handle. */
	public static final double HANDLE_TOLERANCE = 8;

	/**
	 * Insertion-ordered. redraw removes an item and puts it back, so a redrawn item moves last:
	 * its overlay paints on top and it loses ties when picking.
	 */
	private final java.util.Map<SceneElement, BranchGroup> elements = new java.util.LinkedHashMap<>();
	/**
	 * Nothing here puts into it, so hasFlag gives false for every flag.
	 */
	private final PropertyMap flags = new PropertyMap();
	private AppearanceFactory appearances;
	/**
	 * The last pointer position from presses, drags and moves; null before the first.
	 */
	private java.awt.Point pointer;
	/**
	 * The item whose handle is being dragged; null when none is.
	 */
	private SceneElement edited;
	/**
	 * The press pixel, passed with each drag and release.
	 */
	private int pressX, pressY;

	/** Draws the items that told of a change again, once the change is over. */
	private final ChangeListener2 changes = event -> javax.swing.SwingUtilities.invokeLater(() -> {
		if (elements.containsKey(event.getSource())) {
			redraw(event.getSource());
		}
	});

	/** Shows {@code element} in the view and among the scene's items; the view draws it again as it changes. */
	public void showElement(SceneElement element) {
		if (!elements.containsKey(element)) {
			// Only the first showing adds the item to the scene and listens to it, so no listener
			// is added twice.
			AppConstants.addElement(element);
			element.addChangeListener(changes);
		}
		redraw(element);
	}

	/** Draws {@code element} again from its geometry. */
	public void redraw(SceneElement element) {
		final BranchGroup old;
		// The map is locked only around its own change; detaching and building run outside the
		// lock.
		synchronized (elements) {
			old = elements.remove(element);
		}
		if (old != null) {
			old.detach();
		}
		final BranchGroup branch = new BranchGroup();
		// Set before the branch goes live, as Java3D requires, so a later redraw or hide can
		// detach it.
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		element.buildScene(branch, this, context());
		// Falls back to a point cloud only when buildScene added nothing and the item has
		// vertices.
		if (branch.numChildren() == 0 && element.getVertices() != null && !element.getVertices().isEmpty()) {
			branch.addChild(pointsOf(element));
		}
		sceneRoot.addChild(branch);
		synchronized (elements) {
			elements.put(element, branch);
		}
		canvas.repaint();
	}

	/**
	 * The points of an item that makes no nodes of its own (an imported model): its vertices in its colour (orange
	 * while selected), drawn as a cloud's points.
	 */
	private static PointNode pointsOf(SceneElement element) {
		// Selection wins over the item's colour; white when the item has none.
		final java.awt.Color color = element.isSelected() ? java.awt.Color.ORANGE
				: element.getDisplayColor() == null ? java.awt.Color.WHITE : element.getDisplayColor();
		final List<ColorSample> samples = new ArrayList<>();
		for (geometry.Point3f p : element.getVertices()) {
			samples.add(new ColorSample(p, color.getRGB()));
		}
		final PointNode points = new PointNode(samples, element.getAccount());
		points.setSelected(element.isSelected());
		return points;
	}

	/** Takes {@code element} out of the view and the scene. */
	public void removeElement(SceneElement element) {
		hide(element);
		// Unlike hide, it also unselects the item and removes it from the scene's items.
		element.setSelected(false);
		AppConstants.removeElement(element);
		canvas.repaint();
	}

	/** Takes {@code element} out of the view: its nodes, and its changes no longer drawn. */
	private void hide(SceneElement element) {
		final BranchGroup branch;
		synchronized (elements) {
			branch = elements.remove(element);
		}
		if (branch != null) {
			branch.detach();
		}
		// The listener is removed even when the item was not shown.
		element.removeChangeListener(changes);
	}

	/** The Java3D nodes the view draws {@code element} with, or null when it does not show it. */
	BranchGroup getBranch(SceneElement element) {
		return elements.get(element);
	}

	public java.util.List<SceneElement> getElements() {
		synchronized (elements) {
			// A snapshot, so callers may redraw or hide items while iterating.
			return new ArrayList<>(elements.keySet());
		}
	}

	/** The selected item, or null. */
	public SceneElement getSelectedElement() {
		return getElements().stream().filter(SceneElement::isSelected).findFirst().orElse(null);
	}

	/** The point of the item that pixel (x, y) shows, or null. */
	@Override
	public HitResult pick(int x, int y, app.image.ShadingMode mode, boolean items, boolean hidden, int depth, boolean exact) {
		final SceneElement element = pickElement(x, y);
		final geometry.Point32 origin = new geometry.Point32();
		// Arguments are all evaluated first, so pickRay fills origin before the element is picked
		// again through the same pixel for its point.
		final PickResult hit = element == null ? null : element.pick(origin, pickRay(x, y, origin));
		return hit == null ? null : new HitResult(hit.getWorldPoint());
	}

	/** The item that the ray through pixel (x, y) hits first, or null. */
	public SceneElement pickElement(int x, int y) {
		final geometry.Point32 origin = new geometry.Point32();
		final geometry.Vector3 direction = pickRay(x, y, origin);
		SceneElement nearest = null;
		double best = Double.POSITIVE_INFINITY;
		for (SceneElement element : getElements()) {
			final PickResult hit = element.pick(origin, direction);
			// A miss counts as infinitely far, and the strict comparison never takes it; on equal
			// distances the earlier element wins.
			final double distance = hit == null ? Double.POSITIVE_INFINITY : hit.getWorldPoint().distance(origin);
			if (distance < best) {
				best = distance;
				nearest = element;
			}
		}
		return nearest;
	}

	/**
	 * Takes the handle of the selected item at pixel (x, y), else selects the item there with its handle there; true
	 * when an item's handle was taken, which the drag then moves.
	 */
	boolean press(int x, int y) {
		final SceneElement current = getSelectedElement();
		// The selected item's handle is tried first, so a handle lying over another item still
		// takes the press.
		if (current != null && current.canEdit(Preferences.getInstance(), this)
				&& takeHandle(current, current.hitTestHandle(x, y, this, null, HANDLE_TOLERANCE), x, y)) {
			return true;
		}
		final SceneElement picked = pickElement(x, y);
		for (SceneElement element : getElements()) {
			final boolean selected = element == picked;
			if (element.isSelected() != selected || element == current) { // and the one selected before, unselected by now
				element.setSelected(selected);
				redraw(element);
			}
		}
		// Nothing picked, or an item that cannot be edited, returns false, so the drag turns the
		// camera.
		if (picked == null || !picked.canEdit(Preferences.getInstance(), this)) {
			return false;
		}
		return takeHandle(picked, picked.hitTestHandle(x, y, this, null, HANDLE_TOLERANCE), x, y);
	}

	/** Takes the handle {@code handle} of {@code element} at pixel (x, y) for a drag; false for no handle. */
	private boolean takeHandle(SceneElement element, int handle, int x, int y) {
		// Set even for -1, which clears the item's handle choice.
		element.setSelectedIndex(handle);
		if (handle < 0) {
			return false;
		}
		edited = element;
		pressX = x;
		pressY = y;
		return true;
	}

	/** Moves the taken handle of the edited item with the pointer. */
	void drag(PointerEvent event) {
		final Preferences preferences = Preferences.getInstance();
		// The preferences get the event before the item handles it.
		preferences.setLastEvent(event);
		if (edited.handleMouseDrag(preferences, this, event, pressX, pressY, null, false, null)) {
			redraw(edited);
		}
	}

	/** Ends the drag of the edited item's handle. */
	void release(PointerEvent event) {
		if (edited.handleMouseRelease(Preferences.getInstance(), this, event, pressX, pressY)) {
			redraw(edited);
		}
	}

	@Override
	public boolean hasFlag(String flag) {
		return flags.getBoolean(flag, false);
	}

	@Override
	public String getViewId() {
		return title;
	}

	@Override
	public AppearanceFactory getAppearanceProvider() {
		// Made on first use, one per view.
		if (appearances == null) {
			appearances = new AppearanceFactory();
		}
		return appearances;
	}

	@Override
	public geometry.Point32 getEyePosition(Account account) {
		return new geometry.Point32(getEyePosition());
	}

	@Override
	public geometry.Point32 getTargetPosition() {
		return new geometry.Point32(getTarget());
	}

	@Override
	public geometry.Vector3 getUpVector() {
		// The scene's up, not the camera's.
		return new geometry.Vector3(0, 1, 0);
	}

	@Override
	public boolean isPerspective() {
		return getProjection() == Projection.PERSPECTIVE;
	}

	/** The width in the scene of a parallel view: the canvas's width on the screen over the view's scale. */
	@Override
	public double getViewWidth() {
		// At 90 pixels to the inch, a pixel is 0.0254 / 90 metres: 900 pixels at a scale of 0.02
		// give 0.254 / 0.02 = 12.7.
		return getViewSize().width * (0.0254 / 90) / view.getScreenScale();
	}

	@Override
	public Dimension getViewSize() {
		final Dimension size = canvas.getSize();
		// Before layout the canvas has width 0, so the panel's size is used instead, at least 1 by
		// 1.
		return size.width > 0 ? size : new Dimension(Math.max(getWidth(), 1), Math.max(getHeight(), 1));
	}

	@Override
	public java.awt.geom.Point2D getLastPointerPosition() {
		return pointer;
	}
}
