/*
 * Models a scene item placed by a position and a uniform scale, with a radius in its own units.
 * Every change of position, scale or radius reworks the bounds through updateGeometry, but views
 * are told only through notifyChanged, which the setters call when asked. The item counts as
 * built, and so gets a mesh in buildScene, only after finish sets locked, which loadGeometry does
 * when a frame is present. writeTo and readFrom store the centre and radius after the
 * scene-element data in a fixed order. Pointer, handle, mask and mesh hooks are defaults that
 * subclasses override.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

import unnamed.Reference3D.RenderContext;

/**
 * A scene item placed by its transform (its position and its scale) with a radius: its handles, the stages in which
 * the pointer builds it, the items attached to it (such as its shell), its mesh and its property changes.
 */
public abstract class BaseItem extends SceneElement {

	/** The item's radius, in its own units. */
	protected float radius;
	/** True once the item is built (placed and sized). */
	protected boolean locked;
	/** The item's box in its own coordinates and in the scene, and the size of its handles. */
	protected BoundingBox boxMin = new BoundingBox();
	protected BoundingBox boxMax = new BoundingBox();
	protected float handleSize;
	/** How far the pointer's press went: 0 none, 1 pressed, 2 pressed on a handle. */
	protected int pressState;
	/**
	 * Final and changed in place by setPosition and setTransform. Getters hand out copies, so no
	 * caller can move the item without passing through updateGeometry.
	 */
	private final Point3f position = new Point3f();
	private float scale = 1f;
	/**
	 * One attachment per key. Putting a second item under the same key replaces the first.
	 */
	private final Map<String, AddNotification> attachments = new HashMap<>();
	private boolean complete;

	protected BaseItem() {
	}

	protected BaseItem(Application app, Account account) {
		super(app, account);
	}

	// its place: the transform of its position and scale

	@Override
	public Point3f getPosition() {
		// Returns a copy, so changing the result does not move the item.
		return new Point3f(position);
	}

	@Override
	public Point3f getCenter() {
		return getPosition();
	}

	@Override
	public Point32 getOrigin() {
		return new Point32(position);
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
		// Reworks the bounds but tells no view. The setPosition overload with notify, or refresh,
		// does that.
		updateGeometry();
	}

	/** Puts the item at {@code point}; with {@code notify}, its views are told. */
	public void setPosition(geometry.Coordinate3 point, boolean notify) {
		setPosition((float) point.getXValue(), (float) point.getYValue(), (float) point.getZValue());
		if (notify) {
			notifyChanged();
		}
	}

	public void setCenter(Point32 center) {
		setPosition((float) center.x, (float) center.y, (float) center.z);
	}

	public void moveTo(org.jogamp.vecmath.Tuple3f point) {
		setPosition(point.x, point.y, point.z);
	}

	/** The scene units of one of the item's own. */
	public float getScale() {
		return scale;
	}

	/** Sets the item's scale; with {@code notify}, its views are told. */
	public void setSize(double size, boolean notify) {
		scale = (float) size;
		updateGeometry();
		if (notify) {
			notifyChanged();
		}
	}

	/** The transform from the item's coordinates to the scene's: its scale, then its position. */
	public Matrix42 getTransform() {
		final Matrix42 m = new Matrix42();
		m.setIdentity();
		// The scale is set before the translation, so the translation is taken as is and is not
		// scaled.
		m.setScale(scale);
		m.setTranslation(new org.jogamp.vecmath.Vector3f(position));
		return m;
	}

	/** The transform; {@code absolute} is for the scene's frame, which the item is placed in. */
	public Matrix42 getTransform(boolean absolute) {
		return getTransform();
	}

	public Matrix42 getInverseTransform() {
		return MatrixMath.invert(getTransform());
	}

	@Override
	public Matrix42 getNodeTransform() {
		return getTransform();
	}

	/** Takes the position and scale of {@code transform}. */
	public void setTransform(Matrix42 transform) {
		final org.jogamp.vecmath.Vector3f translation = new org.jogamp.vecmath.Vector3f();
		transform.get(translation);
		position.set(translation);
		// The transform is reduced to a translation and one uniform scale, so any rotation or
		// uneven scale in it is not kept.
		scale = transform.getScale();
		updateGeometry();
	}

	/** Gives the item the shape {@code shape}. */
	public void applyShape(Matrix42 shape) {
		// A null shape leaves the item as it was. Unlike setTransform, this does not call
		// updateGeometry, so the bounds change only on a later updateGeometry or refresh.
		if (shape != null) {
			final org.jogamp.vecmath.Vector3f translation = new org.jogamp.vecmath.Vector3f();
			shape.get(translation);
			position.set(translation);
			scale = shape.getScale();
		}
	}

	// its radius

	/** The radius; {@code scaled}: in the scene's units. */
	public float getRadiusValue(boolean scaled) {
		// Example: radius 0.5 and scale 4 give 2.0 in scene units with scaled true, and 0.5
		// without.
		return scaled ? radius * scale : radius;
	}

	/** Sets the radius; with {@code notify}, its views are told. */
	public void setRadius(double value, boolean notify) {
		radius = (float) value;
		updateGeometry();
		if (notify) {
			notifyChanged();
		}
	}

	public float getRadiusScale() {
		return getRadiusValue(true);
	}

	// its geometry

	/** True when the item is built far enough to be drawn. */
	public boolean isValid() {
		// Before finish has run, buildScene adds no mesh for the item.
		return locked;
	}

	/** Works the item's box and handles out again from its place and radius. */
	@Override
	public void updateGeometry() {
		updateBounds();
	}

	@Override
	public void rebuildGeometry() {
		updateGeometry();
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
	}

	@Override
	public BoundingBox getBounds() {
		// boxMax is used only once BoundingBox.isValid accepts it. Until then the scene element's
		// own bounds stand in.
		return BoundingBox.isValid(boxMax) ? boxMax : super.getBounds();
	}

	/** Ends the item's building: it is placed. */
	@Override
	public void finish() {
		locked = true;
		updateGeometry();
	}

	/** Places the item from its data: its frame's origin, and its size as the radius. */
	@Override
	public void loadGeometry(Context context) {
		super.loadGeometry(context);
		// Without a frame the item stays unplaced and unlocked.
		if (getFrame() != null) {
			setCenter(getFrame().getOrigin());
			// The frame's x size is taken as a diameter. Example: size 3 gives radius 1.5. finish
			// then locks the item and reworks its bounds a last time.
			setRadius(getSizeX() / 2, false);
			finish();
		}
	}

	/** Writes the item as a scene item, then its centre and radius. */
	@Override
	public void writeTo(StateWriter writer) {
		super.writeTo(writer);
		try {
			final java.io.DataOutputStream out = writer.getStream();
			// The order x, y, z, radius must match the reads in readFrom.
			out.writeFloat(position.x);
			out.writeFloat(position.y);
			out.writeFloat(position.z);
			out.writeFloat(radius);
		} catch (java.io.IOException e) {
			Log.logger.error(Log.stackTrace(e));
			// A failed write is logged and then rethrown unchecked, so the caller's save stops
			// rather than leaving a part-written record unnoticed.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Reads what {@link #writeTo} wrote: placed from its data, then at the centre and with the radius read. */
	@Override
	public boolean readFrom(java.io.DataInputStream input, String name, String format) {
		try {
			if (!super.readFrom(input, name, format)) {
				return false;
			}
			// The item is first placed from its frame. The centre and radius read next then
			// override what loadGeometry set.
			loadGeometry(null);
			// Java evaluates arguments left to right, so the three reads take x, y and z in the
			// order writeTo wrote them.
			setPosition(input.readFloat(), input.readFloat(), input.readFloat());
			setRadius(input.readFloat(), false);
			return true;
		} catch (java.io.IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			// A short or broken stream, such as one ending before the radius, makes the read
			// report false instead of throwing.
			return false;
		}
	}

	/** Tells the item's views of a change; {@code notifyOwner}: its group too. */
	public void fireChange(ChangeKind kind, boolean notifyOwner) {
		notifyChanged();
	}

	/** Tells of a move of the handle {@code role} from {@code previous}. */
	public void notifyMoved(HandleRole role, Point3f previous) {
		notifyChanged();
	}

	@Override
	public void refresh() {
		updateGeometry();
		notifyChanged();
	}

	/** Marks the item as read and complete. */
	public void setFlag(boolean complete) {
		this.complete = complete;
		if (complete) {
			// Loading is finished only when the flag is set. Clearing it undoes nothing.
			finishLoading();
		}
	}

	public boolean isComplete() {
		return complete;
	}

	// how the pointer builds and edits it

	/** Takes the item's place and size from a specification (key=value pairs); true when all were read. */
	public boolean parseSpec(String spec) {
		return true;
	}

	/** The stage the item's building is at: 0 not placed yet. */
	public int getBuildStage() {
		return 0;
	}

	public boolean isPickable(Preferences preferences, Spatial view) {
		return isPickable();
	}

	public boolean onToolAction(String tool, Preferences preferences, Spatial view, PointerEvent event, int x, int y,
			Point32 point, boolean handle, InputState input) {
		return false;
	}

	public boolean onPressed(Preferences preferences, Spatial view, PointerEvent event, int x, int y, Point32 point,
			boolean handle, InputState input) {
		return false;
	}

	public boolean onDragged(Preferences preferences, Spatial view, PointerEvent event, int x, int y, Point32 point,
			boolean handle, InputState input) {
		return false;
	}

	public boolean onReleased(Preferences preferences, Spatial view, PointerEvent event, int x, int y, Point32 point,
			boolean handle, InputState input) {
		return false;
	}

	/** A drag in a view: the item's own drag. */
	@Override
	public boolean handleMouseDrag(Preferences preferences, Spatial view, PointerEvent event, int x, int y,
			Point32 point, boolean invert, Direction direction) {
		// The handle argument is true when some handle is selected, meaning getSelectedIndex is 0
		// or more. No input state is passed.
		return onDragged(preferences, view, event, x, y, point, getSelectedIndex() >= 0, null);
	}

	/** The end of a drag in a view: the item's own release. */
	@Override
	public boolean handleMouseRelease(Preferences preferences, Spatial view, PointerEvent event, int x, int y) {
		return onReleased(preferences, view, event, x, y, null, getSelectedIndex() >= 0, null);
	}

	public void handleClick(Preferences preferences, Spatial view, Point32 point, Vector3 ray, InputState input,
			boolean handle) {
	}

	public void handleClickAt(Preferences preferences, Spatial view, Point32 point, int lastStage, InputState input,
			boolean handle) {
	}

	public void onEditFinished(Object origin, DocumentWriter log) {
	}

	/** Ends an edit of the item: true when it is kept. */
	public boolean finishEdit() {
		return true;
	}

	/** The place of handle {@code handle}; {@code local}: in the item's own coordinates. */
	public Point3f getHandlePosition(int handle, boolean local) {
		return null;
	}

	/** The item's lines of a report, its lengths through {@code transform}: its name. */
	public List<String> getInfoLines(Matrix4 transform, String units, String currency) {
		final List<String> lines = new ArrayList<>();
		lines.add(getName());
		return lines;
	}

	public int getHandleCount() {
		return 0;
	}

	/** The menu entries of the item's selection. */
	public Object getSelectionItems() {
		return new ArrayList<>();
	}

	/** Makes the item's attached results items of their own. */
	public void createItem() {
	}

	public boolean canBeResized() {
		return true;
	}

	public boolean hasHandles() {
		return false;
	}

	public boolean supportsRotation() {
		return false;
	}

	public boolean supportsScaling() {
		return true;
	}

	public boolean isVisibleInView() {
		return true;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isVisible() {
		// True when the item is drawn in 3D or not drawn at all, so only an item drawn other than
		// in 3D counts as hidden.
		return isDrawnIn3D() || !isDrawn();
	}

	public boolean isClosed() {
		return true;
	}

	/** Whether the item is highlighted in {@code view}: as {@link #isSelectedIn}. */
	public boolean isHighlighted(Spatial view, boolean strict, boolean hover) {
		// A null view is passed on as a null view id rather than dereferenced.
		return isSelectedIn(view == null ? null : view.getViewId(), strict, hover);
	}

	/** The bits that selecting the item sets and clears, for it and for the others. */
	public int getMaskSet() {
		return 0;
	}

	public int getMaskClear() {
		return 0;
	}

	public int getMaskSetOther() {
		return 0;
	}

	public int getMaskClearOther() {
		return 0;
	}

	// what it holds: its attachments

	/** The item attached under {@code key}, or null. */
	public AddNotification getAttachment(String key) {
		return attachments.get(key);
	}

	public void putAttachment(String key, AddNotification item, boolean notify) {
		// With notify false, the views learn of the new attachment only on a later change.
		attachments.put(key, item);
		if (notify) {
			notifyChanged();
		}
	}

	/** Keeps ({@code on}) or lets go of the item attached under {@code key}. */
	public void setAttachment(String key, boolean on) {
		if (!on) {
			attachments.remove(key);
		}
	}

	// its drawing

	/** The item's mesh in the scene, or null. */
	public Mesh createMesh() {
		return null;
	}

	public Mesh createMeshFromParams(boolean mesh, boolean up, double downSample, int facetCount, double thickness,
			boolean reorient, boolean align) {
		return createMesh();
	}

	/** The appearance the item is drawn with in {@code view}: its state's, in its colour. */
	public Appearance createAppearance(Spatial view) {
		// Selection takes precedence over hovering. A selected item under the pointer is drawn as
		// selected.
		final ColorKey key = isSelected() ? ColorKey.SELECTED : isHovered() ? ColorKey.HOVERED : ColorKey.UNSELECTED;
		// view must not be null, because its view id is read here.
		return AppearanceConfig.applyColor(Spatial.createAppearance(key, getShapeType(), tagFor(view.getViewId()),
				true, null, getDisplayColor(), view, false), getDisplayColor());
	}

	/** Adds the item's mesh and its own nodes to {@code group}. */
	@Override
	public void buildScene(BranchGroup group, Spatial view, RenderContext context) {
		// createMesh is called only for a built item. The scene element's own nodes are added
		// whether or not a mesh exists.
		final Mesh mesh = isValid() ? createMesh() : null;
		if (mesh != null) {
			final Shape3D shape = new Shape3D(mesh.toGeometry(), createAppearance(view));
			// The item is stored as the shape's user data, so a pick on the shape leads back to
			// the item.
			shape.setUserData(this);
			shape.setPickable(isPickable());
			group.addChild(shape);
		}
		super.buildScene(group, view, context);
	}

	/** Places a node of the item's own coordinates in the scene. */
	protected TransformGroup placed(Matrix42 transform) {
		return TransformFactory.create(transform, false);
	}

	public void drawDebug(Spatial view, Graphics2D g) {
		g.setColor(Color.MAGENTA);
		final geometry.Point2d2 pixel = view.toScreen(getOrigin());
		// Nothing is drawn when the origin has no screen position.
		if (pixel != null) {
			g.drawString(String.valueOf(getBounds().getCenter()), (int) pixel.x, (int) pixel.y);
		}
	}

	// its properties

	/** Puts the symbols of the display units of {@code keys} into {@code units}. */
	public void applyUnits(Map<Column, String> units, Column[] keys) {
		for (Column key : keys) {
			applyUnit(key, units);
		}
	}

	/** Puts the symbol of the display unit of {@code key}'s kind of value into {@code units}. */
	public void applyUnit(Column key, Map<Column, String> units) {
		final String name = key.toString();
		// VOLUME is tested before AREA, so a key whose name holds both gets the cubic-metre
		// symbol. Example: a key named with AREA alone gets the square-metre symbol, and any other
		// key gets the default unit.
		units.put(key, name.contains("VOLUME") ? VolumeUnit.METRE3.getSymbol()
				: name.contains("AREA") ? AreaUnit.METRE2.getSymbol() : Unit.defaultUnit().getSymbol());
	}

	/** The units of the item's properties: of its centre, lengths. */
	public Map<Column, String> getPropertyUnits() {
		// A LinkedHashMap keeps the order of CenterAxis.values(), so the units come out in that
		// declaration order.
		final Map<Column, String> units = new java.util.LinkedHashMap<>();
		applyUnits(units, CenterAxis.values());
		return units;
	}

	/** Whether the property {@code key} can be edited. */
	public EditState getPropertyState(Column key, Object value) {
		return isReadOnly() ? EditState.READ_ONLY : EditState.ENABLED;
	}

	/** Tells the item's views that {@code key} changed from {@code previous}. */
	public void firePropertyChange(Column key, Object previous, boolean changed, boolean undoable, boolean notify) {
		notifyChanged();
	}

	public void notifyPropertyChanged(Column key, Object previous) {
		notifyChanged();
	}

	/** The point in the scene as the documents write it, through {@code transform}. */
	public String formatPoint(Point3f point, Matrix4 transform, Object format) {
		// The transform works on this new point, so the caller's point is left unchanged. A null
		// transform writes the point as stored.
		final Point32 p = new Point32(point);
		if (transform != null) {
			transform.transform(p);
		}
		return Drawing.formatPosition(p, format, null);
	}

	// its document

	public Application getAppContext() {
		// An item made with the no-argument constructor may have no application, and then the
		// global instance is used.
		return app != null ? app : Application.instance();
	}

	/** The project's document, or null. */
	public DocumentWriter getDocument() {
		// An item with no account has no document, and the result is null.
		return getAccount() == null ? null : getAccount().getDocumentWriter();
	}

	public String getDescriptorText() {
		return formatAttribute("descriptor");
	}

	public boolean getFlagB() {
		return locked;
	}

	/** The items a mesh of the item is cut into: none by default. */
	public SelectedPoints buildSubdivision(List<AbstractLayout> entries, List<SelectionNode> boundaries, boolean exact, int maxParts) {
		return null;
	}

	/** Spreads particles over the item's surface into {@code view}. */
	public void scatterPoints(PointSink view, ProgressPanel progress, double particleSize) {
	}

	/** True when the scene point lies in the item. */
	public boolean containsPoint(double x, double y, double z) {
		// Tests the bounds, not the exact shape. A point counts as inside when its distance to the
		// box is zero, which includes the box's faces.
		return getBounds().pointDistance(x, y, z) == 0;
	}

	public boolean isInside(BoundingBox box) {
		// A box that only partly overlaps the item still counts, since only EXCLUDED is ruled out.
		return classify(box) != Inclusion.EXCLUDED;
	}
}
