/*
 * Keeps a polygon as a vertex table in the item's own coordinates, with a private transform into
 * the scene; every scene answer (points, bounds, drawing) copies the vertices and runs them
 * through that transform, while picking and inside tests run the query through its inverse.
 * Changing the vertices goes through setPolygon, which rebuilds the plane, the polygon and both
 * boxes, while setTransform only refreshes the scene box. A drag needs hitTestHandle on the press
 * first, since it records the hover info that handleMouseDrag dispatches on. writeTo and readFrom
 * must keep the same field order.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3f;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

/**
 * A scene item made of a polygon (a group of points): its vertex table in its own coordinates, placed in the scene by
 * its transform, the plane and polygon they make, holes, the vertex being edited and the part under the pointer.
 * Kinds of items (an extruded shape) build their solids on it. Its points are also what the selection menus offer:
 * the item's first and last point.
 */
public abstract class GroupElement extends SceneElement {

	/** The names under which {@link #captureState} keeps what an edit starts from. */
	public static final String STATE_VERTICES = "vertices";
	public static final String STATE_NORMAL = "normal";
	public static final String STATE_OFFSET = "offset";
	public static final String STATE_TO_WORLD = "localToWorld";
	public static final String STATE_TO_LOCAL = "worldToLocal";

	/**
	 * Decides whether the last vertex joins the first: it adds the closing edge in drawing and in
	 * area selection, and switches the area and length properties.
	 */
	protected boolean closed = true;
	protected boolean hasFaces;
	protected boolean showFill;
	protected boolean showEdges = true;
	protected boolean showLabel = true;
	/**
	 * Set when the polygon was made as a rectangle by setSize or loadGeometry; deleteVertex
	 * refuses to remove corners while it is set, and it is saved with the item.
	 */
	protected boolean rectangle;
	/**
	 * Mirrors the state given to setLocked; the edit, drag and delete checks all read this field.
	 */
	protected boolean locked;
	/** The plane of the polygon, in the item's coordinates (its z axis the polygon's normal). */
	protected LocalFrame basePlane;
	/** The polygon of the vertex table, in the item's coordinates. */
	protected PolygonData basePolygon;
	protected final VertexTable vertexTable = new VertexTable();
	/**
	 * Bounds in the item's coordinates; reset by rebuildPolygon and filled again only by
	 * rebuildGeometry.
	 */
	protected BoundingBox localBounds = new BoundingBox();
	protected BoundingBox worldBounds = new BoundingBox();
	/**
	 * offsetTransform and baseTransform split the scene transform so that base times offset gives
	 * it; see computeTransforms and setBaseTransform.
	 */
	protected Matrix42 offsetTransform = identity();
	protected Matrix42 baseTransform = identity();
	protected Matrix42 inverseBaseTransform = identity();

	/**
	 * Item-to-scene transform; kept private and handed out only as copies, so a move must go
	 * through setTransform for the scene box to follow.
	 */
	private Matrix42 transform = identity();
	private final List<PolygonHole> holes = new ArrayList<>();
	/**
	 * Index of the vertex being edited, -1 for none; the overlay draws it larger and
	 * copyVertexList carries it.
	 */
	private int currentIndex = -1;
	/**
	 * Set by hitTestHandle and read by handleMouseDrag; null means the last press hit nothing, and
	 * a drag then does nothing.
	 */
	private HoverInfo hoverInfo;
	/**
	 * Length unit applied to area, width, depth and distance; 1 leaves them in item units.
	 */
	private float scale = 1f;

	protected GroupElement() {
		super();
	}

	protected GroupElement(Application app, Account account) {
		super(app, account);
	}

	/**
	 * Each call returns a new matrix, so the fields that start from it never share one instance.
	 */
	private static Matrix42 identity() {
		final Matrix42 m = new Matrix42();
		m.setIdentity();
		return m;
	}

	// what the selection menus ask of a group

	/** True when the item has one point only. */
	public boolean isSingleton() {
		// Counts 0 or 1 vertices as a single point.
		return getVertexCount() < 2;
	}

	/** The item's points in the scene ({@code all}: the hidden ones too, which an item of a polygon has none of). */
	public List<? extends Tuple3f> getPoints(boolean all) {
		// Each point is copied before it is transformed, so the stored vertices stay in item
		// coordinates.
		final List<Point3f> points = new ArrayList<>();
		for (Point3f p : vertexTable.getPoints()) {
			final Point3f q = new Point3f(p);
			transform.transform(q);
			points.add(q);
		}
		return points;
	}

	// its polygon

	@Override
	public List<Point3f> getVertices() {
		return vertexTable.getPoints();
	}

	public int getVertexCount() {
		return vertexTable.getPoints().size();
	}

	/**
	 * Takes {@code vertices} (in the item's coordinates) as its polygon, with {@code holes}; {@code keepPlane}: the
	 * plane stays as it was. The item's geometry is worked out again.
	 */
	public void setPolygon(List<Point3f> vertices, List<PolygonHole> holes, boolean keepPlane) {
		// The old plane is saved first because rebuildGeometry always replaces it from the new
		// vertices; with keepPlane it is put back afterwards, while the polygon and the boxes
		// still come from the new vertices.
		final LocalFrame plane = basePlane;
		vertexTable.setPoints(vertices);
		// Callers must not pass this item's own hole list, since it is cleared before being read;
		// deleteVertex passes a copy.
		this.holes.clear();
		if (holes != null) {
			this.holes.addAll(holes);
		}
		rebuildGeometry();
		if (keepPlane && plane != null) {
			basePlane = plane;
		}
	}

	/** Makes the polygon a {@code width} x {@code height} rectangle about the origin of its plane (x-y plane when none). */
	public void setSize(float width, float height) {
		final LocalFrame plane = basePlane != null ? basePlane : new LocalFrame();
		final List<Point3f> corners = new ArrayList<>();
		// Corners go in the order (-1,-1), (1,-1), (1,1), (-1,1) scaled by half the sizes: width 2
		// and height 1 give (-1,-0.5), (1,-0.5), (1,0.5), (-1,0.5) in the plane, which are then
		// mapped out of it.
		for (double[] c : new double[][] { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } }) {
			corners.add(new Point3f(plane.toWorldPoint(c[0] * width / 2, c[1] * height / 2, 0)));
		}
		// keepPlane is false, so the plane is worked out again from the corners; the rectangle
		// flag is set afterwards because setPolygon leaves it as it was.
		setPolygon(corners, null, false);
		rectangle = true;
	}

	/**
	 * Lays the item out from its data (see {@link SceneElement#loadGeometry}): a polygon of its width and height, the
	 * rectangle about its origin in its frame's plane.
	 */
	@Override
	public void loadGeometry(Context context) {
		// The superclass reads the frame, width and height first; only when a frame exists and
		// both sizes are positive is the polygon replaced, otherwise the vertex table stays as it
		// was.
		super.loadGeometry(context);
		final LocalFrame placed = getFrame();
		if (placed != null && width > 0 && height > 0) {
			final List<Point3f> corners = new ArrayList<>();
			for (double[] c : new double[][] { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } }) {
				corners.add(new Point3f(placed.toWorldPoint(c[0] * width / 2, c[1] * height / 2, 0)));
			}
			setPolygon(corners, null, false);
			rectangle = true;
		}
	}

	/** The holes of the polygon ({@code inSystem}: in the item's coordinates, else in the scene). */
	public List<PolygonHole> getHoles(boolean inSystem) {
		final List<PolygonHole> result = new ArrayList<>();
		for (PolygonHole hole : holes) {
			// Holes are copied into new PolygonHole objects either way; in scene mode their
			// vertices are transformed copies.
			result.add(new PolygonHole(inSystem ? hole.getVertices() : project3f(hole.getVertices(), transform)));
		}
		return result;
	}

	/** Works the polygon's plane and shape out again from the vertex table; the bounds start empty. */
	protected void rebuildPolygon(boolean keepPlane) {
		final PolygonData polygon = new PolygonData(getVertices(), false);
		basePolygon = polygon;
		// The plane is kept only when asked and when one exists; the first build always takes the
		// polygon's own frame.
		if (!keepPlane || basePlane == null) {
			basePlane = polygon.getFrame();
		}
		// Both boxes are reset here, so callers must refill them: rebuildGeometry fills both,
		// readFrom calls updateBounds for the scene box, and getBounds refills the scene box when
		// it is not valid.
		localBounds = new BoundingBox();
		worldBounds = new BoundingBox();
	}

	@Override
	public void rebuildGeometry() {
		rebuildPolygon(false);
		// Local bounds take the stored vertices directly; scene bounds take transformed copies, so
		// the stored table is never changed.
		for (Point3f p : getVertices()) {
			localBounds.extend(p);
			final Point3f q = new Point3f(p);
			transform.transform(q);
			worldBounds.extend(q);
		}
		// Called last, after both boxes are filled, so the fitted flag is set only once the
		// geometry is complete.
		finishRebuild();
	}

	/** Ends a rebuild of the geometry: the item counts as laid out. */
	protected void finishRebuild() {
		fitted = true;
	}

	@Override
	public void updateBounds() {
		// Starts from a new box each time, so a move never leaves old extents behind; the local
		// box is left alone.
		worldBounds = new BoundingBox();
		for (Point3f p : getVertices()) {
			final Point3f q = new Point3f(p);
			transform.transform(q);
			worldBounds.extend(q);
		}
	}

	@Override
	public BoundingBox getBounds() {
		// Refills the scene box on demand after a reset, whenever it reads as not valid.
		if (!worldBounds.isValid()) {
			updateBounds();
		}
		return worldBounds;
	}

	/** The vertex {@code index} ({@code inSystem}: in the item's coordinates, else in the scene), or null. */
	public Point3f getVertex(int index, boolean inSystem) {
		// Out-of-range indices, -1 for no current vertex among them, give null rather than
		// throwing.
		if (index < 0 || index >= getVertexCount()) {
			return null;
		}
		final Point3f p = new Point3f(getVertices().get(index));
		if (!inSystem) {
			transform.transform(p);
		}
		return p;
	}

	/** The edge from vertex {@code index} to the next, or null. */
	public Point3f[] getEdge(int index, boolean inSystem) {
		final int n = getVertexCount();
		if (index < 0 || index >= n) {
			return null;
		}
		// The modulo wraps the last edge back to vertex 0: with 4 vertices, index 3 gives vertices
		// 3 and 0.
		return new Point3f[] { getVertex(index, inSystem), getVertex((index + 1) % n, inSystem) };
	}

	/** The vertices of face {@code index}: the polygon's for face 0. */
	public List<Point3f> getSideVertices(int index, boolean inSystem) {
		// Only face 0 exists for a plain polygon; any other index gives null, and both branches
		// return fresh copies.
		return index == 0 ? inSystem ? new ArrayList<>(getVertices()) : project3f(getVertices(), transform) : null;
	}

	/** A copy of the vertex table ({@code world}: in the scene), with the vertex being edited. */
	public IndexedList<Point3f> copyVertexList(boolean world) {
		// With world false the null matrix makes plain copies, so the returned list never shares
		// points with the vertex table.
		return new IndexedList<>(world ? project3f(getVertices(), transform) : project3f(getVertices(), null),
				currentIndex);
	}

	/** Tells the item's views that the vertex table went from {@code oldTable} to the present one. */
	protected void onSelectionChanged(IndexedList<Point3f> oldTable) {
		notifyPropertyChanged(ChangeType.VERTEX_TABLE, oldTable);
	}

	/** Adds a vertex where the pointer clicked on an edge: a plain polygon takes none. */
	public boolean insertVertex(PointerEvent e, Point32 clickWorld) {
		return false;
	}

	/** Takes out vertex {@code uiIndex} when the polygon keeps three. */
	public void deleteVertex(Preferences prefs, int uiIndex, boolean inSelectedElement) {
		// The count must exceed 3 so at least three vertices remain: 4 vertices allow one deletion
		// and 3 allow none; rectangles and locked items are never changed.
		if (!rectangle && !locked && getVertexCount() > 3 && uiIndex >= 0 && uiIndex < getVertexCount()) {
			final List<Point3f> points = new ArrayList<>(getVertices());
			points.remove(uiIndex);
			// A copy of the holes is passed because setPolygon clears the hole list before adding
			// the new ones.
			setPolygon(points, new ArrayList<>(holes), false);
		}
	}

	public void deleteVertexIfAllowed(Preferences prefs, int uiIndex, boolean inSelectedElement) {
		deleteVertex(prefs, uiIndex, inSelectedElement);
	}

	// its place in the scene

	/** The item's length unit in metres: its coordinates are scaled by it. */
	public float getScale() {
		return scale;
	}

	/** The item's coordinates to the scene's. */
	public Matrix42 getLocalToWorld() {
		// Returns a copy, so changing it does not move the item; setTransform does that.
		return new Matrix42(transform);
	}

	public Matrix42 getWorldToLocal() {
		final Matrix42 inverse = new Matrix42(transform);
		// Inverted on a fresh copy each call, so the stored transform is untouched.
		inverse.invert();
		return inverse;
	}

	public Matrix42 getTransform() {
		return getLocalToWorld();
	}

	/** Places the item in the scene by {@code transform} (its coordinates to the scene's). */
	public void setTransform(Matrix42 transform) {
		// The argument is copied, so later changes to the caller's matrix do not move the item;
		// the scene box is recomputed at once.
		this.transform = new Matrix42(transform);
		updateBounds();
	}

	/** What the item's points are taken through to be drawn over the view: the item's coordinates to the scene's. */
	public Matrix4 getViewMatrix() {
		return new Matrix4(transform);
	}

	/** {@code points} taken through {@code matrix} (as they are for null). */
	public List<Point32> project(List<Point3f> points, Matrix4 matrix) {
		// A null list gives null; a null matrix gives untransformed Point32 copies.
		if (points == null) {
			return null;
		}
		final List<Point32> result = new ArrayList<>();
		for (Point3f p : points) {
			final Point32 q = new Point32(p);
			if (matrix != null) {
				matrix.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	private static List<Point3f> project3f(List<Point3f> points, Matrix42 matrix) {
		final List<Point3f> result = new ArrayList<>();
		for (Point3f p : points) {
			final Point3f q = new Point3f(p);
			if (matrix != null) {
				matrix.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/**
	 * The item's transforms about its box ({@code bounds}, in its coordinates): the move of its coordinates to the
	 * box's centre, the box's centre to the scene ({@code transform} after the move undone) and its inverse.
	 */
	protected Matrix42[] computeTransforms(Matrix42 transform, BoundingBox bounds) {
		// An invalid box gives null, so callers must check before indexing the array.
		if (!BoundingBox.isValid(bounds)) {
			return null;
		}
		// Example: a box centred at (1, 2, 0) under an identity transform gives an offset
		// translating by (1, 2, 0) and a base translating by (-1, -2, 0), so base times offset
		// gives back the transform.
		final Vector3 center = bounds.getCenter();
		final Matrix42 offset = identity();
		offset.setTranslation(new org.jogamp.vecmath.Vector3f((float) center.x, (float) center.y, (float) center.z));
		final Matrix42 inverseOffset = new Matrix42(offset);
		inverseOffset.invert();
		// A null transform argument falls back to the item's current transform.
		final Matrix42 base = new Matrix42(transform != null ? transform : this.transform);
		base.mul(inverseOffset);
		final Matrix42 inverseBase = new Matrix42(base);
		inverseBase.invert();
		return new Matrix42[] { offset, base, inverseBase };
	}

	public Matrix42 getBaseTransform() {
		return baseTransform;
	}

	/** Places the item by its box's centre: the scene transform becomes {@code value} after the offset. */
	public void setBaseTransform(Matrix42 value) {
		// The fields are changed in place, so anyone holding the matrix from getBaseTransform sees
		// the new values.
		baseTransform.set(value);
		inverseBaseTransform.set(value);
		inverseBaseTransform.invert();
		// The scene transform is rebuilt as base times the current offset, so offsetTransform must
		// already hold the box's offset.
		final Matrix42 world = new Matrix42(baseTransform);
		world.mul(offsetTransform);
		setTransform(world);
	}

	/** The transform an edit of the whole item works in: its own. */
	public Matrix42 getEditTransform() {
		return getTransform();
	}

	/** How the item is edited: -1 not, else the edit tool's mode. */
	public int getEditMode() {
		return hasFaces ? 11 : -1;
	}

	// its state in the views

	@Override
	public boolean isLocked() {
		return locked;
	}

	@Override
	public void setLocked(boolean locked) {
		super.setLocked(locked);
		this.locked = locked;
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isInEditMode() {
		// Edit mode needs the item selected and unlocked; it decides whether the overlay draws the
		// vertices.
		return isSelected() && !locked;
	}

	public boolean canEditInView() {
		return !locked;
	}

	public boolean isEditable() {
		return !locked;
	}

	public boolean canDrag() {
		return !locked;
	}

	public boolean canScale() {
		return false;
	}

	/** Whether the polygon is left open: a closed ring is not. */
	public boolean isOpen() {
		return !closed;
	}

	public boolean isSolid() {
		return false;
	}

	/** Checks the geometry before it is drawn: works it out when it has not been. */
	public void validate(boolean force) {
		// Without force only the first call rebuilds, since basePolygon stays non-null after that.
		if (force || basePolygon == null) {
			rebuildGeometry();
		}
	}

	/** Works the item out again and, with {@code notify}, tells its views. */
	public void markDirty(boolean notify) {
		setDirty(true);
		if (notify) {
			notifyChanged();
		}
	}

	/** The vertex being edited (-1 none). */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Chooses the vertex to edit; with {@code notify}, the views are told. */
	public void setCurrentIndex(int index, boolean notify) {
		currentIndex = index;
		if (notify) {
			notifyChanged();
		}
	}

	@Override
	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);
		// Only vertex handles become the current vertex: with 4 vertices, index 2 is kept while 8,
		// a face handle from hitTestHandle, gives -1.
		currentIndex = index >= 0 && index < getBottomHandleCount() ? index : -1;
	}

	/** The part of the item under the pointer when it was pressed, or null. */
	public HoverInfo getHoverInfo() {
		return hoverInfo;
	}

	// handles: the vertices, then the faces

	public int getBottomHandleCount() {
		return getVertexCount();
	}

	public int getSideHandleCount() {
		return 0;
	}

	public int getTopHandleCount() {
		return 0;
	}

	public int getRingHandleCount() {
		return 0;
	}

	/** The handle a shown index stands for, and back: the same here. */
	public int mapIndexForward(int rawIndex) {
		return rawIndex;
	}

	public int mapIndexBack(int uiIndex) {
		return uiIndex;
	}

	/** The vertex at pixel (x, y) within {@code tolerance} pixels, or -1. */
	public int findNearestVertex(int x, int y, Spatial spatial, Point32 clickWorld, double tolerance) {
		// The vertices are projected with the item-to-scene transform before HitTester compares
		// them with the pixel.
		return HitTester.findHandle(x, y, project(getVertices(), getViewMatrix()), null, spatial, tolerance);
	}

	/** The edge at pixel (x, y), or -1. */
	public int findNearestEdge(int x, int y, Spatial spatial, Point32 clickWorld, double tolerance) {
		return HitTester.edgeAt(x, y, project(getVertices(), getViewMatrix()), null, spatial, tolerance);
	}

	/** The face under pixel (x, y): 0 for the polygon, -1 for none. */
	public int findNearestPoint(int x, int y, Spatial spatial, Point32 clickWorld, double tolerance) {
		// The pixel is turned into a ray through the view and the item's account, and that ray is
		// picked against the polygon.
		final Ray ray = new Ray(spatial, null, new geometry.Point2d2(x, y), getAccount());
		return pick(ray.origin, ray.direction) != null ? 0 : -1;
	}

	/**
	 * The handle at pixel (x, y): a vertex, else a face under the pointer (as the vertices' count twice plus the face's
	 * index); what is under the pointer is kept for the drag.
	 */
	@Override
	public int hitTestHandle(int x, int y, Spatial view, Point32 point, double tolerance) {
		// Vertices win over the face: only when no vertex is within tolerance is the face tried.
		final int vertex = findNearestVertex(x, y, view, point, tolerance);
		if (vertex >= 0) {
			hoverInfo = new HoverInfo(HoverKind.VERTEX, vertex, HoverSpace.SCENE);
			return vertex;
		}
		final int face = findNearestPoint(x, y, view, point, tolerance);
		if (face >= 0) {
			hoverInfo = new HoverInfo(HoverKind.FACE, face, HoverSpace.SCENE);
			// Face handles are numbered after twice the vertex count: with 4 vertices, face 0
			// becomes 8.
			return 2 * getVertexCount() + face;
		}
		// A miss clears the hover info, so a following drag does nothing.
		hoverInfo = null;
		return -1;
	}

	/** A drag of the vertex pressed (or of its face): edited from where the drag started. */
	public boolean handleVertexClick(Preferences prefs, Spatial spatial, PointerEvent e, int x, int y,
			Point32 clickWorld, boolean inSelectedElement, TextureMode view) {
		// Returns false here, so a plain polygon never changes on a drag.
		return false;
	}

	public boolean handleFaceClick(Preferences prefs, Spatial spatial, PointerEvent e, int x, int y, Point32 clickWorld,
			boolean inSelectedElement, TextureMode view) {
		return false;
	}

	/** Drags the part pressed: a vertex, or a face; the item is worked out again and its views told. */
	@Override
	public boolean handleMouseDrag(Preferences preferences, Spatial view, PointerEvent event, int x, int y,
			Point32 point, boolean invert, Direction direction) {
		// hoverInfo must have been set by hitTestHandle on the press; without it, or when locked,
		// nothing happens.
		if (locked || hoverInfo == null) {
			return false;
		}
		final TextureMode textures = preferences.getTextureMode();
		final boolean edited = hoverInfo.kind == HoverKind.FACE
				? handleFaceClick(preferences, view, event, x, y, point, true, textures)
				: handleVertexClick(preferences, view, event, x, y, point, true, textures);
		// Only a real edit refreshes the item and marks it modified, so an empty drag leaves the
		// document unmodified.
		if (edited) {
			refresh();
			setModified(true);
		}
		return edited;
	}

	/** Ends the drag: the edit's start is let go. */
	@Override
	public boolean handleMouseRelease(Preferences preferences, Spatial view, PointerEvent event, int x, int y) {
		// Ends the shared EditSession whatever was pressed, and always returns false.
		EditSession.getInstance().end();
		return false;
	}

	// what an edit starts from

	/** The state an edit starts from: the vertices, the plane's normal, the transforms (see the STATE_ names). */
	@Override
	public PropertyMap captureState() {
		final PropertyMap state = super.captureState();
		// The superclass state is gathered first, and the polygon's entries are added on top of
		// it.
		return completeState(state);
	}

	/** Adds to {@code state} what every edit of a polygon reads: its vertices, normal and transforms. */
	protected PropertyMap completeState(PropertyMap state) {
		final List<Point3f> copy = new ArrayList<>();
		// Each vertex is copied, so later edits of the table do not change the captured start.
		getVertices().forEach(p -> copy.add(new Point3f(p)));
		state.put(STATE_VERTICES, copy);
		if (basePlane != null) {
			// The normal is stored only when a plane exists; readers must allow for its absence.
			state.put(STATE_NORMAL, new Vector3(basePlane.getAxisZ()));
		}
		// putIfAbsent keeps an offset already in the state and otherwise starts it at 0.0.
		state.putIfAbsent(STATE_OFFSET, 0.0);
		state.put(STATE_TO_WORLD, getLocalToWorld());
		state.put(STATE_TO_LOCAL, getWorldToLocal());
		return state;
	}

	// its properties

	public boolean hasAreaProperty() {
		return closed;
	}

	public boolean hasPerimeterProperty() {
		return true;
	}

	public boolean hasLengthProperty() {
		return !closed;
	}

	public boolean hasComponentsProperty() {
		return true;
	}

	/** Whether property {@code property} can be edited. */
	public ButtonState getPropertyState(Check property, Object value) {
		return isReadOnly() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
	}

	@Override
	public Stream<Check> propertyKeys() {
		// Adds the point count to the superclass's keys; getProperty answers it from the vertex
		// table.
		return Stream.concat(super.propertyKeys(), Stream.of(ChangeType.NUM_POINTS));
	}

	@Override
	public Object getProperty(Check property) {
		if (property == ChangeType.NUM_POINTS) {
			return getVertexCount();
		}
		return super.getProperty(property);
	}

	/** Tells the item's listeners that {@code property} changed (from {@code old}). */
	public void notifyPropertyChanged(Check property, Object old) {
		// Every property leads to the same notifyChanged call.
		notifyChanged();
	}

	/** Tells that {@code property} changed; {@code undoable}: as an edit that can be undone. */
	public void firePropertyChange(Check property, Object old, boolean notify, boolean undoable, boolean end) {
		// The item is marked modified even when notify is false.
		setModified(true);
		if (notify) {
			notifyPropertyChanged(property, old);
		}
	}

	/** Tells of an edit of the item's vertices. */
	public void fireEvent(EditEvent event, boolean undoable) {
		setModified(true);
		notifyChanged();
	}

	/** Applies a text configuration of the item (its sizes): none for a plain polygon. */
	public boolean applyConfig(String config) {
		// Only a null or empty configuration counts as applied.
		return config == null || config.isEmpty();
	}

	/** The polygon's area (square metres), from its plane. */
	@Override
	public double computeArea() {
		// Area scales with the square of the unit: an area of 4 at scale 0.5 gives 1; no polygon
		// gives 0.
		return basePolygon == null ? 0 : basePolygon.area() * getScale() * getScale();
	}

	public double getArea() {
		return computeArea();
	}

	/** The item's width and depth: its box's sides along its plane's axes ({@code unit}: in its own coordinates). */
	public double getWidth(boolean unit) {
		// Width is the spread of the vertices along the plane's x axis; unit true leaves it in
		// item units, false multiplies it by the scale.
		return extentAlong(basePlane == null ? null : basePlane.getXAxis()) * (unit ? 1 : getScale());
	}

	public double getDepth(boolean unit) {
		return extentAlong(basePlane == null ? null : basePlane.getYAxis()) * (unit ? 1 : getScale());
	}

	private double extentAlong(Vector3 axis) {
		// No axis or no vertices gives 0.
		if (axis == null || getVertices().isEmpty()) {
			return 0;
		}
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (Point3f p : getVertices()) {
			// Each vertex is projected onto the axis by a dot product and the result is max minus
			// min: along x, vertices at x = -1 and x = 1 give 2.
			final double d = p.x * axis.x + p.y * axis.y + p.z * axis.z;
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		return max - min;
	}

	/** The kind's name as the documents write it: the class's. */
	public String typeName() {
		return getClass().getSimpleName();
	}

	public String getTypeLabel() {
		return typeName();
	}

	/** The kind's name for the user, by its type number: the kind's name. */
	public String getLocalizedName(int typeId) {
		return typeName();
	}

	/** The line item linked to the item, or null. */
	public ParticleConfig getLinkedElement(boolean create) {
		return null;
	}

	/** What the view shows of the item as text: none. */
	public List<String> getInfoText() {
		return null;
	}

	/** The material the item's faces are drawn with (null: the colour's). */
	public Object getMaterialStyle() {
		return null;
	}

	/** The item's polygon as its geometry. */
	public Object buildGeometry() {
		// Extrudes by 0, giving the flat polygon with its holes.
		return GeometryUtil.extrude(getVertices(), holes, 0f, null);
	}

	// picking

	/** Whether the ray hits the item's box. */
	public boolean isHit(PickLine ray) {
		// Tests the cached scene box only, so it answers false until that box has been filled.
		return worldBounds.isValid() && worldBounds.intersects(ray);
	}

	/** Whether the scene point lies on the item's polygon. */
	public boolean isInside(double x, double y, double z) {
		if (basePolygon == null) {
			return false;
		}
		final Point32 p = new Point32(x, y, z);
		// The point is brought into item coordinates, where the plane and the polygon live, before
		// it is compared with them.
		new Matrix4(getWorldToLocal()).transform(p);
		// A point counts as inside only within AppSettings.MIN_LENGTH of the plane and within the
		// polygon.
		return Math.abs(basePlane.distance(p.x, p.y, p.z)) <= AppSettings.MIN_LENGTH
				&& basePolygon.contains(p.x, p.y, p.z);
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		if (basePolygon == null) {
			return super.distanceTo(x, y, z);
		}
		final Point32 p = new Point32(x, y, z);
		new Matrix4(getWorldToLocal()).transform(p);
		final double inPlane = basePolygon.distance2D(p.x, p.y, p.z);
		final double off = basePlane.distance(p.x, p.y, p.z);
		// Combines the in-plane and off-plane distances by Pythagoras, then applies the unit: 3
		// and 4 give 5 times the scale.
		return Math.sqrt(inPlane * inPlane + off * off) * getScale();
	}

	@Override
	public PickResult pick(Point32 origin, Vector3 direction) {
		// No polygon yet, or an item that is not pickable, is never hit.
		if (basePolygon == null || !isPickable()) {
			return null;
		}
		// The ray is brought into item coordinates instead of the polygon into the scene; the hit
		// then carries the item-to-scene transform so callers can map it back.
		final Matrix4 toLocal = new Matrix4(getWorldToLocal());
		final Point32 o = new Point32(origin);
		toLocal.transform(o);
		final Vector3 d = new Vector3(direction);
		toLocal.transform(d);
		final PickResult hit = basePolygon.pick(o, d, false, Double.POSITIVE_INFINITY);
		if (hit != null) {
			hit.setTransform(getLocalToWorld());
		}
		return hit;
	}

	/** Whether the item shows in {@code area} (a rectangle of the view). */
	public boolean intersects(SelectionArea area) {
		// The polygon is projected into the view before the area tests it; closed decides whether
		// the last edge counts.
		return area.intersectsPolygon(project(getVertices(), getViewMatrix()), closed);
	}

	// drawing

	@Override
	public BranchGroup createBranchGroup(Spatial view) {
		// No view, or fewer than 2 vertices, draws nothing.
		if (view == null || getVertexCount() < 2) {
			return null;
		}
		// The geometry is built on first use so the lines below match the vertices.
		validate(false);
		final BranchGroup group = new BranchGroup();
		final List<Point3f> points = project3f(getVertices(), transform);
		final int n = points.size();
		// A closed polygon draws n edges, the last wrapping to vertex 0, and an open one n - 1:
		// with 4 vertices, 0-1, 1-2, 2-3 and, when closed, 3-0.
		for (int i = 0; i < (closed ? n : n - 1); i++) {
			final org.jogamp.java3d.Shape3D line = ShapeUtil.createLine(points.get(i), points.get((i + 1) % n),
					getColor(), "", isPickable(), 0f, true, view, isSelected(), isHovered(), canEditInView(),
					tagFor(view.getViewId()));
			if (line != null) {
				group.addChild(line);
			}
		}
		return group;
	}

	/** Paints the item's vertices over the view while it is edited, then its name. */
	@Override
	public void paintOverlay(Spatial view, Graphics2D g) {
		if (isInEditMode()) {
			final List<Point32> points = project(getVertices(), getViewMatrix());
			for (int i = 0; i < points.size(); i++) {
				// The vertex being edited is drawn at size 12 with its own composite, the others
				// at 6.
				Drawing.drawVertex(points.get(i), i == currentIndex ? 12 : 6, view, g, getDisplayColor(),
						Color.DARK_GRAY, true, true, i == currentIndex ? Composites.SELECTED_VERTEX : Composites.VERTEX);
			}
		}
		// Decorations are painted in every state, after any vertices.
		paintDecorations(view, g);
	}

	/** Paints what goes over the item whatever its state: its name beside it. */
	public void paintDecorations(Spatial view, Graphics2D g) {
		beginOverlay(view, g);
		endOverlay(view, g);
	}

	// its forms

	/** The item as a mesh: none for a plain polygon. */
	public MeshData toMesh(boolean export, boolean collapse, double collapseAngle, int index, double distance,
			boolean errorOnInvalid, boolean keepUv) {
		return null;
	}

	/** The size of the item's binary form in a buffer. */
	public int getByteSize() {
		// An int count plus three 4-byte floats per vertex: 4 vertices take 4 + 48 = 52 bytes.
		return 4 + 12 * getVertexCount();
	}

	/** Writes the item's polygon into {@code buffer}; false when it is no polygon. */
	public boolean writeToBuffer(ByteBuffer buffer) {
		// Vertices that do not form a valid polygon write nothing and give false.
		if (!new PolygonData(getVertices(), false).isValid()) {
			return false;
		}
		PolygonData.write(buffer, getVertices());
		return true;
	}

	@Override
	public void writeTo(StateWriter writer) {
		// After the superclass's data come the vertex count, the x, y and z of each vertex, the 16
		// transform entries row by row, then the rectangle flag; readFrom reads them in the same
		// order.
		super.writeTo(writer);
		try {
			final java.io.DataOutputStream out = writer.getStream();
			out.writeInt(getVertexCount());
			for (Point3f p : getVertices()) {
				out.writeFloat(p.x);
				out.writeFloat(p.y);
				out.writeFloat(p.z);
			}
			final float[] m = new float[16];
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++) {
					m[r * 4 + c] = transform.getElement(r, c);
				}
			}
			for (float v : m) {
				out.writeFloat(v);
			}
			out.writeBoolean(rectangle);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Override
	public boolean readFrom(DataInputStream input, String name, String format) {
		// When the superclass read fails, nothing of the polygon is read.
		if (!super.readFrom(input, name, format)) {
			return false;
		}
		try {
			final int n = input.readInt();
			final List<Point3f> points = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				// Java evaluates the arguments left to right, so the floats are read as x, y, z.
				points.add(new Point3f(input.readFloat(), input.readFloat(), input.readFloat()));
			}
			final Matrix42 m = new Matrix42();
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++) {
					m.setElement(r, c, input.readFloat());
				}
			}
			// Everything is read into locals first, so a failure partway leaves the vertex table
			// and the transform as they were.
			final boolean rect = input.readBoolean();
			// The transform is set before updateBounds, which uses it; rebuildPolygon resets the
			// boxes, so updateBounds must come after it.
			transform = m;
			vertexTable.setPoints(points);
			rebuildPolygon(false);
			updateBounds();
			rectangle = rect;
			return true;
		} catch (IOException e) {
			// A read failure is logged at debug level and reported as false instead of thrown.
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}

}
