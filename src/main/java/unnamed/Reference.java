/*
 * Keeps a scene view's camera as a target point with a yaw and pitch in degrees and a distance,
 * and derives the eye, the camera's axes and screen positions from them. Every camera setter
 * stores its values and then calls updateCamera, which each subclass implements to show the
 * camera. getTarget hands out the live vector, so a caller that changes it must trigger an update
 * itself. The class also keeps display options, the overlay bars, a station index for stepping
 * through the project's stations, and places a document's points at the target.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import geometry.Vector3;
import ui.ButtonBar;

/**
 * A view that draws the scene (the 3D view, the map): told how deep to draw and when to draw again; its
 * camera, which turns about a target point (yaw, pitch, distance) or stands at a station, its
 * projection, what it shows, and the button bars drawn over it.
 */
public abstract class Reference extends JPanel {

	/** The view as the viewer of its scene items, or null when it shows none. */
	public Spatial getSpatial() {
		// Null when the subclass is not a Spatial.
		return this instanceof Spatial spatial ? spatial : null;
	}

	private static final long serialVersionUID = 1L;

	/** The distance of the camera from its target when the view is reset. */
	public static final double DEFAULT_DISTANCE = 10;

	protected final Application app;
	private final List<ButtonBar> overlays = new ArrayList<>();
	/**
	 * The point the camera turns about; getTarget returns this object itself.
	 */
	private final Vector3 target = new Vector3();
	private double yaw;
	private double pitch;
	private double distance = DEFAULT_DISTANCE;
	private Projection projection = Projection.PERSPECTIVE;
	private boolean stationsDisplayed = true;
	private boolean pointCloudDisplayed = true;
	/**
	 * -1 when no station is current; stepStation counts from this index.
	 */
	private int stationIndex = -1;
	private Direction direction;

	private int viewDepth = 15;

	protected Reference(Application app) {
		super(new BorderLayout());
		this.app = app;
	}

	/** The kind of view this is. */
	public abstract ViewMode getViewMode();

	/** How far, in scene levels, the view draws. */
	public void setViewDepth(int depth) {
		viewDepth = depth;
	}

	public int getViewDepth() {
		return viewDepth;
	}

	/** A view that is not valid draws again. */
	public void setValid(boolean valid) {
		if (!valid) {
			// Only an invalid view repaints; passing true does nothing.
			repaint();
		}
	}

	/** A view that needs an update draws again with the settings of now. */
	public void setNeedsUpdate(boolean update) {
		if (update) {
			updateCamera();
		}
	}

	/** Draws the view again with the settings of now. */
	public void refresh() {
		setNeedsUpdate(true);
		repaint();
	}

	public Application getApplication() {
		return app;
	}

	/** Called after the camera changed: the view shows it. */
	protected abstract void updateCamera();

	public double getYaw() {
		return yaw;
	}

	public double getPitch() {
		return pitch;
	}

	public double getDistance() {
		return distance;
	}

	public Vector3 getTarget() {
		return target;
	}

	/** Where the camera stands: {@link #getDistance()} away from the target, against its direction. */
	public Vector3 getEyePosition() {
		// Yaw turns about the y axis. At yaw 0 and pitch 0 the eye is distance along +z from the
		// target, and yaw 90 puts it on the -x side. A positive pitch lowers the eye: with
		// distance 10 and pitch 30 it is 5 below the target and 8.66 out. Each call makes a new
		// vector.
		final double yawRad = Math.toRadians(yaw);
		final double pitchRad = Math.toRadians(pitch);
		return new Vector3(target.x - distance * Math.cos(pitchRad) * Math.sin(yawRad),
				target.y - distance * Math.sin(pitchRad), target.z + distance * Math.cos(pitchRad) * Math.cos(yawRad));
	}

	/** Turns the camera to {@code yaw} and {@code pitch} (degrees) about its target. */
	public void setOrientation(double yaw, double pitch) {
		// Values are stored as given, with no wrap or clamp; Reference3D.turn clamps the pitch
		// before calling this.
		this.yaw = yaw;
		this.pitch = pitch;
		updateCamera();
	}

	/** Turns the camera to look in {@code viewDirection} at its target. */
	public void setViewDirection(ViewDirection viewDirection) {
		yaw = viewDirection.getYaw();
		pitch = viewDirection.getPitch();
		updateCamera();
	}

	public void setView(ViewDirection viewDirection) {
		setViewDirection(viewDirection);
	}

	/** Moves the camera and its target one step along the camera's axes. */
	public void move(int right, int up, int forward) {
		// One step is a tenth of the distance, at least 0.1: distance 10 moves 1, distance 0.5
		// moves 0.1. Only the target moves; the eye follows because it is derived from the target.
		final double step = Math.max(distance / 10, 0.1);
		final double yawRad = Math.toRadians(yaw);
		// At yaw 0, right is +x and forward is -z, and both turn with the yaw. Up is the scene's
		// y, whatever the pitch.
		target.x += step * (right * Math.cos(yawRad) + forward * Math.sin(yawRad));
		target.y += step * up;
		target.z += step * (right * Math.sin(yawRad) - forward * Math.cos(yawRad));
		updateCamera();
	}

	/** Brings the camera {@code factor} times nearer to its target. */
	public void zoom(double factor) {
		// The distance is divided by the factor, so 2 halves it and 0.5 doubles it. The 0.01 floor
		// keeps the eye off the target.
		distance = Math.max(distance / factor, 0.01);
		updateCamera();
	}

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
		updateCamera();
	}

	/** Puts the camera back: looking at the origin from the front, in perspective. */
	public void resetView() {
		// The station is cleared too, so a next step starts again from the first station.
		target.set(0, 0, 0);
		yaw = 0;
		pitch = 0;
		distance = DEFAULT_DISTANCE;
		projection = Projection.PERSPECTIVE;
		stationIndex = -1;
		direction = null;
		updateCamera();
	}

	/** The stations (shooting positions) of the open project. */
	public List<Direction> getStations() {
		final DocumentWriter writer = AppContext2.getDocumentWriter();
		return writer == null ? List.of() : writer.getDirections();
	}

	/** The station the camera stands at, or null. */
	public Direction getDirection() {
		return direction;
	}

	/** Moves the camera to where {@code station} stands. */
	public void showDirection(Direction station, boolean animate, boolean repaint) {
		direction = station;
		// A null station clears the current one but leaves the target and the index as they were.
		// A station not in the list sets the index to -1.
		if (station != null) {
			target.set(station.getPosition());
			stationIndex = getStations().indexOf(station);
		}
		updateCamera();
	}

	public void nextStation() {
		stepStation(1);
	}

	public void previousStation() {
		stepStation(-1);
	}

	private void stepStation(int step) {
		final List<Direction> stations = getStations();
		if (!stations.isEmpty()) {
			// floorMod wraps both ways. With five stations, next from 4 gives 0, and previous from
			// none (-1) gives floorMod(-2, 5) = 3.
			showDirection(stations.get(Math.floorMod(stationIndex + step, stations.size())), true, true);
		}
	}

	public boolean isStationsDisplayed() {
		return stationsDisplayed;
	}

	public void setStationsDisplayed(boolean displayed, boolean repaint) {
		stationsDisplayed = displayed;
		if (repaint) {
			updateCamera();
		}
	}

	public boolean isPointCloudDisplayed() {
		return pointCloudDisplayed;
	}

	public void setPointCloudDisplayed(boolean displayed) {
		pointCloudDisplayed = displayed;
		updateCamera();
	}

	/** The button bars drawn over the view. */
	public List<ButtonBar> getOverlays() {
		// Hidden bars come back as an empty list, so Reference3D neither paints them nor passes
		// them clicks. Visible bars come back as the live list.
		return overlayVisible ? overlays : List.of();
	}

	private boolean overlayVisible = true;

	public boolean isOverlayVisible() {
		return overlayVisible;
	}

	/** Shows or hides the button bars (hidden ones take no clicks either). */
	public void setOverlayVisible(boolean visible) {
		overlayVisible = visible;
		refresh();
	}

	public void addOverlay(ButtonBar bar) {
		overlays.add(bar);
		repaint();
	}

	private int minZoom;
	private int maxZoom;
	private boolean autoFit;
	private Mode mode = Mode.DEFAULT;
	private ZoomSelection selection = new ZoomSelection(null);

	/** The shared marker state, made present when no caller has stored one. */
	public static MarkerState[] pin() {
		// When no state is current, an empty pool is stored first.
		if (MarkerState.current() == null) {
			MarkerState.setPool(new MarkerState[0]);
		}
		return MarkerState.current();
	}

	/** The view itself, as its callers name it. */
	public Reference getView() {
		return this;
	}

	/** The context that the view's commands go to. */
	public AppContext3 getDispatcher() {
		// The application itself when it is an AppContext3, else the shared instance.
		return app instanceof AppContext3 context ? context : AppContext3.getInstance();
	}

	/** What the view has selected for zooming. */
	public ZoomSelection getSelection() {
		return selection;
	}

	public void setSelection(ZoomSelection selection) {
		this.selection = selection;
	}

	/** Limits the zoom of the view to the levels from {@code min} to {@code max}. */
	public void setZoomLevels(int min, int max) {
		minZoom = min;
		maxZoom = max;
		repaint();
	}

	public int getMinZoom() {
		return minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	/** With auto-fit on, the view fits its content into its size. */
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
		repaint();
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** The name of the project the view shows, or empty. */
	public String getProjectName() {
		final Account account = AppContext2.getAccount();
		return account == null ? "" : account.getName(false);
	}

	/** The folder of the project the view shows, or empty. */
	public String getProjectFolder() {
		final Account account = AppContext2.getAccount();
		return account == null || account.getLocation() == null ? "" : account.getLocation().toString();
	}

	private final ViewSession session = new ViewSession();
	private MapControlPanel mapControl;

	/** The map panel that shows this view's project, or null. */
	public MapControlPanel getMapControl() {
		return mapControl;
	}

	public void setMapControl(MapControlPanel mapControl) {
		this.mapControl = mapControl;
	}

	/** The view mode named {@code name}; DEFAULT for a name that is none. */
	public static ViewMode2 parseViewMode(String name) {
		for (ViewMode2 mode : ViewMode2.values()) {
			// Names must match exactly, case included. Null or an unknown name falls through to
			// DEFAULT.
			if (mode.name().equals(name)) {
				return mode;
			}
		}
		return ViewMode2.DEFAULT;
	}

	/** What the view's info menu works with. */
	public ViewSession getSession() {
		return session;
	}

	/** The session of a view: its analyzer. */
	public static class ViewSession {
		private final Analyzer analyzer = new Analyzer();

		public Analyzer getAnalyzer() {
			return analyzer;
		}
	}

	/** Moves the camera's target to {@code point} (of {@code project}), at {@code distance} when it is positive. */
	public void moveTo(Vector3 point, ActiveItem project, double distance) {
		target.set(point);
		// A distance of zero or less keeps the current one.
		if (distance > 0) {
			this.distance = distance;
		}
		updateCamera();
	}

	/** The view's camera: the view itself. */
	public Reference getCamera() {
		return this;
	}

	/**
	 * The camera's axes: the direction it looks in, where it stands and its up direction (in the
	 * scene, y up); {@code unused} is ignored.
	 */
	public void getAxes(Vector3 direction, geometry.Point32 eye, Vector3 up, Object unused) {
		eye.set(getEyePosition());
		direction.sub(target, getEyePosition());
		if (direction.lengthSquared() > 0) {
			direction.normalize();
		}
		final Vector3 right = new Vector3();
		// right = direction × world up and up = right × direction, so up is square to both.
		// Looking straight up or down makes right zero and leaves up a zero vector; turn's ±89
		// clamp keeps the camera out of that case.
		right.cross(direction, new Vector3(0, 1, 0));
		up.cross(right, direction);
		if (up.lengthSquared() > 0) {
			up.normalize();
		}
	}

	public void fillVectors(Vector3 direction, geometry.Point32 eye, Vector3 up, Object unused) {
		getAxes(direction, eye, up, unused);
	}

	/** Where the scene's point x, y, z shows in the view (a 60 degree perspective), or null when it is behind. */
	public java.awt.Point toScreen(double x, double y, double z) {
		final Vector3 direction = new Vector3();
		final geometry.Point32 eye = new geometry.Point32();
		final Vector3 up = new Vector3();
		getAxes(direction, eye, up, null);
		final Vector3 right = new Vector3();
		right.cross(direction, up);
		final Vector3 d = new Vector3(x - eye.x, y - eye.y, z - eye.z);
		final double depth = d.dot(direction);
		// Points on or behind the eye's plane get no position.
		if (depth <= 1e-9) {
			return null;
		}
		// A focal length of half the height over tan 30 degrees gives a 60 degree vertical view;
		// at a height of 600 it is about 519.6 pixels.
		final double focal = getHeight() / 2.0 / Math.tan(Math.toRadians(30));
		// The target lands at the centre. Screen y grows downward, so the up part is subtracted.
		return new java.awt.Point((int) Math.round(getWidth() / 2.0 + focal * d.dot(right) / depth),
				(int) Math.round(getHeight() / 2.0 - focal * d.dot(up) / depth));
	}

	/**
	 * A copy of the document {@code document} placed in the view's scene: its points moved so that {@code origin} is
	 * at the view's target, scaled by {@code scale}, turned from z up to the scene's y up with {@code rotate}.
	 */
	public BaseConfig apply(BaseConfig document, boolean rotate, double scale, Vector3 origin, boolean keepNames,
			boolean keepOrigin) {
		final geometry.Matrix4 turn = rotate ? Coordinates.getRotation() : new geometry.Matrix4(MatrixMath.identity());
		final BaseConfig placed = RootGroups.create(document.getTitle());
		document.forEachNode(node -> {
			final SceneElement copy = new SceneElement(node.getName(), "model");
			// Nodes that are not SceneElements are copied by name only, with no vertices.
			if (node instanceof SceneElement element) {
				for (geometry.Point3f p : element.getVertices()) {
					// The order is shift so that origin is zero, scale, turn, then move to the
					// target. With origin (4, 0, 0) and scale 2, the vertex (5, 0, 0) becomes (2,
					// 0, 0) before the turn.
					final geometry.Point32 q = new geometry.Point32(p.x - origin.x, p.y - origin.y, p.z - origin.z);
					q.scale(scale);
					turn.transform(q);
					q.add(target);
					copy.getVertices().add(new geometry.Point3f(q));
				}
			}
			placed.addNode(copy);
		});
		return placed;
	}

	/** True while the view is at work on its picture: a view draws at once. */
	public boolean isBusy() {
		// Reference3D replaces this with its own busy flag.
		return false;
	}

	/** The camera of the view as its renderer takes it. */
	public RenderSettings getRenderSettings() {
		return new RenderSettings(this);
	}

	/** The camera as text: its eye, target, turn and distance. */
	public String getCameraString() {
		return "eye " + getEyePosition() + " target " + target + " yaw " + yaw + " pitch " + pitch + " distance " + distance;
	}

	/** What the pixel (x, y) shows in the scene ({@code mode} and the flags: how it is picked), or null. */
	public HitResult pick(int x, int y, app.image.ShadingMode mode, boolean items, boolean hidden, int depth, boolean exact) {
		return null;
	}

	private Object measurement;

	/** What the view measures (a distance between picked points), or null. */
	public Object getMeasurement() {
		return measurement;
	}

	public void setMeasurement(Object measurement) {
		this.measurement = measurement;
		repaint();
	}

	public void clearMeasurement() {
		setMeasurement(null);
	}
}
