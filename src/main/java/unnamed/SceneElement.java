/*
 * A scene element whose descriptive state lives mostly in its inherited property map: getters read
 * properties as text, with "" for absent, and parse numbers and flags from that text. Scene items
 * build on it with frames, sizes, vertices and control points, which loadGeometry or place set;
 * editing methods move points through a shared drag state, and bounds-based code picks, classifies
 * and measures. Edits are counted through notifyChange, where recalculation notices do not count,
 * and listeners hear of changes through notifyChanged. The binary form written by writeTo must be
 * read back by readFrom in the same field order.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3f;

import geometry.Matrix4;
import geometry.Point2d2;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import unnamed.Reference3D.RenderContext;

/**
 * An element of the scene: a named item of a type. What else it is comes from its properties (as an element file
 * gives them): its category, title and details, its direction, its flags, whether it is active and has controls,
 * its states by key (1 good, 0 failed, -1 unknown) and its values by key. It counts the changes made to it since
 * its last update.
 */
public class SceneElement extends AddNotification implements ModelNode, MapItem {

	/**
	 * Fixed at construction; the constructors that take no type use the runtime class's simple
	 * name.
	 */
	private final String type;
	/**
	 * Set only by setStatus, from its cancelled flag.
	 */
	private boolean marked;
	private boolean dirty;
	/**
	 * Edits counted since invalidate last cleared it; dirty is a separate flag that invalidate
	 * leaves alone.
	 */
	private int changeCount;
	private Date modified;
	private PropertyMap status;

	public SceneElement(String name, String type) {
		super(name);
		this.type = type;
	}

	/** A scene item of the application's project {@code account}, not placed yet. */
	public SceneElement(Application app, Account account) {
		// The element starts with an empty inherited name, which getName falls back on until a
		// name is set.
		super("");
		// A subclass created through this constructor gets its own simple class name as its type.
		this.type = getClass().getSimpleName();
		this.app = app;
		this.account = account;
	}

	public SceneElement() {
		this((Application) null, null);
	}

	public SceneElement(Workspace workspace, Account account) {
		// Only the account is kept; the workspace is not stored.
		this((Application) null, account);
	}

	public String getType() {
		return type;
	}

	/** The code of the element's type. */
	public String getTypeCode() {
		return type;
	}

	/** The type's name as the user reads it. */
	public String getTypeName() {
		return Messages.get(type);
	}

	public String getCategory() {
		return getValue("category");
	}

	public String getTitle() {
		// getValue turns a missing title into "", so an empty title counts as none and the name is
		// shown.
		return getValue("title").isEmpty() ? getName() : getValue("title");
	}

	public String getDetails() {
		return getValue("details");
	}

	/** The direction the element faces: its property "direction", else up. */
	public Vector3 getDirection() {
		// Any value that is not a Vector3 is ignored; the fallback is a fresh (0, 0, 1) on each
		// call.
		return super.getProperty("direction") instanceof Vector3 direction ? direction : new Vector3(0, 0, 1);
	}

	/** The value under {@code key} as text, empty when there is none. */
	public String getValue(String key) {
		// Reads only the element's own properties through super.getProperty; unlike
		// getProperty(String) further down, it never falls back on the item's attributes.
		final Object value = super.getProperty(key);
		return value == null ? "" : value.toString();
	}

	/** The unit that follows the value under {@code key}: the property {@code key} + ".unit", else nothing. */
	public String getValueSuffix(String key) {
		return getValue(key + ".unit");
	}

	/** The state under {@code key}: 1 good, 0 failed, -1 unknown. */
	public int getStatus(String key) {
		try {
			// The text is trimmed first, so " 1 " gives 1; a missing key gives "" and, like any
			// non-number, -1. Any other integer, such as 2, is returned as it is.
			return Integer.parseInt(getValue(key).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The state of the view mode {@code mode}: 1 shown, 0 hidden. */
	public int getModeState(int mode) {
		return isShownIn(mode) ? 1 : 0;
	}

	/** True when the element is drawn in the view of {@code mode}: 1 the raster view, else the 3D view. */
	public boolean isShownIn(int mode) {
		// Mode 1 picks the map check; every other value, including 0 and 2, picks the 3D one.
		return mode == 1 ? isDrawnInMap() : isDrawnIn3D();
	}

	public int getActiveState() {
		return getStatus("activeState");
	}

	public int getCheckState() {
		return getStatus("checkState");
	}

	/** The group, frame, bounds and range that the summary describes: the properties of those names. */
	public Object getGroupInfo() {
		return super.getProperty("group");
	}

	public Object getFrameInfo() {
		return super.getProperty("frame");
	}

	public Object getBoundsInfo() {
		return super.getProperty("bounds");
	}

	public Object getRangeInfo() {
		return super.getProperty("range");
	}

	/** True when the element's flags (its property "flags", a number) hold {@code flag}. */
	public boolean hasFlag(byte flag) {
		try {
			// flags is parsed as a decimal integer and masked: flags "5" holds flag 4 (5 & 4 = 4)
			// but not flag 2; a missing or non-numeric value holds none.
			return (Integer.parseInt(getValue("flags").trim()) & flag) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean hasControls() {
		// Anything but the exact text "false", including a missing value, counts as true.
		return !"false".equals(getValue("controls"));
	}

	public boolean isActive() {
		// Same rule as hasControls: on unless the property is exactly "false".
		return !"false".equals(getValue("active"));
	}

	public boolean isMultiPart() {
		// The opposite default: only the exact text "true" counts.
		return "true".equals(getValue("multiPart"));
	}

	/** True when its last update was cancelled. */
	public boolean isMarked() {
		return marked;
	}

	/** True when the element was changed since its last update. */
	public boolean hasChanges() {
		return dirty || changeCount > 0;
	}

	public int getChangeCount() {
		return changeCount;
	}

	/** Every change but a recalculation counts as an edit of the element. */
	@Override
	public void notifyChange(ChangeType type, boolean notifyOwner) {
		// The inherited handling runs first with the same arguments; only then is the change
		// counted.
		super.notifyChange(type, notifyOwner);
		// Shape recalculations are left out, which is why notifyChanged and setModified(date,
		// true), both of which send RECALCULATE_SHAPE, never raise the count.
		if (type != ChangeType.RECALCULATE_SHAPE) {
			changeCount++;
			dirty = true;
		}
	}

	/** Forgets the changes: the element is recalculated. */
	public void invalidate() {
		// Only the count is cleared; dirty stays set, so hasChanges can still be true until
		// setDirty(false).
		changeCount = 0;
	}

	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
		if (notify) {
			// Sent as a recalculation so that recording a date does not count as an edit.
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** The state an update left, and whether the update was cancelled. */
	public void setStatus(PropertyMap status, boolean cancelled) {
		this.status = status;
		this.marked = cancelled;
	}

	/** Writes the element: its name and type, then its properties as text (key and value). */
	@Override
	public void write(java.io.DataOutputStream out) throws java.io.IOException {
		// Order: name, type, property count, then one key and value pair per property.
		out.writeUTF(getName());
		out.writeUTF(type);
		final PropertyMap properties = getProperties();
		out.writeInt(properties.size());
		for (java.util.Map.Entry<String, Object> entry : properties.entrySet()) {
			out.writeUTF(entry.getKey());
			// String.valueOf turns every value into text, so a null value is written as "null" and
			// a vector as its toString form; writeUTF fails on any string over 65535 encoded
			// bytes.
			out.writeUTF(String.valueOf(entry.getValue()));
		}
	}

	// The scene item: its project, its source attributes, its frames and sizes, its points, its state in the views,
	// its drawing and its binary form. The kinds of items keep their geometry in the fields that they use.

	private static long lastId;

	protected Application app;
	private Account account;
	/**
	 * Numbers are handed out from 1 upward in creation order within a run; writeTo does not write
	 * them, so an item read back gets a fresh number.
	 */
	private final long id = ++lastId;
	/** The attributes the item was made from (its data), or null. */
	protected PropertyMap attributes;
	/** The corners given with the item, as text, or null. */
	protected Map<Object, Object> cornerAttributes;
	/** The item's names, the first the one shown. */
	protected List<String> names = new ArrayList<>();
	/** The frame the item is placed in, and its sizes along the frame's axes (the kinds name them differently). */
	protected LocalFrame referenceFrame;
	protected LocalFrame frame;
	protected double sizeX, sizeY, sizeZ;
	protected double width, height, depth;
	/** The item's own frame, worked out from its points: a panel's, a fitted shape's, an axis frame's. */
	protected LocalFrame panelFrame;
	protected LocalFrame fittedFrame;
	protected LocalFrame localFrame;
	protected Surface fittedSurface;
	protected float thickness;
	protected float labelSize;
	protected float boundingRadius;
	/** The item's points: the vertices it is drawn with and the control points that are edited. */
	protected List<Point3f> vertices = new ArrayList<>();
	protected List<Point3f> controlPoints;
	protected List<Point3f> anchorPoints;
	protected boolean fitted;
	protected boolean laidOut;
	protected boolean frameChanged;
	protected Object currentLayout;
	protected Object appliedLayout;
	/** The item's edit states: the one it starts in, the current one, the last one kept. */
	protected int initialState;
	protected int currentState;
	protected int committedState;
	private boolean locked;
	private boolean hovered;
	private boolean linked;
	private boolean drawing;
	private boolean edited;
	private int selectedIndex = -1;
	private int highlightedIndex = -1;
	private ImageItem texture;
	private Extent extent;
	private BoundingBox bounds = new BoundingBox();

	// its project and identity

	@Override
	public Account getAccount() {
		// An account given to this item wins over the inherited one.
		return account != null ? account : super.getAccount();
	}

	/** Puts the item into the project {@code account} of the application. */
	public void initialize(Application application, Account account) {
		this.app = application;
		this.account = account;
	}

	public void attach(Workspace workspace, Account account) {
		this.account = account;
	}

	public long getId() {
		return id;
	}

	/** The kind of item, as the documents number it. */
	public int getTypeId() {
		return 0;
	}

	@Override
	public String getName() {
		// The first of names wins; with none, the inherited name is used.
		return names.isEmpty() ? super.getName() : names.get(0);
	}

	public String getPrimaryName() {
		return getName();
	}

	@Override
	public String toString() {
		return getName();
	}

	/** Names the item; with {@code notify}, its views are told. */
	public void setName(String name, boolean notify) {
		// Replaces all names with one; null leaves the list empty, so getName falls back on the
		// inherited name.
		names.clear();
		if (name != null) {
			names.add(name);
		}
		if (notify) {
			notifyChanged();
		}
	}

	public String getTooltip() {
		return getName();
	}

	public String getDisplayName() {
		return getTypeName();
	}

	public String getDisplayTypeName() {
		return getDisplayName();
	}

	public String getDefaultTypeName() {
		return getClass().getSimpleName();
	}

	public String getTitleKey() {
		return getDefaultTypeName();
	}

	public String getDescription() {
		return getDetails();
	}

	public String getLayerName() {
		// The own property "layer" wins; without it the attribute is used, which can be null.
		return super.getProperty("layer") != null ? super.getProperty("layer").toString() : getAttribute("layer");
	}

	public String getShapeType() {
		final String type = getAttribute("type");
		// Never null: a missing attribute gives "".
		return type == null ? "" : type;
	}

	public String getBaseType() {
		return getShapeType();
	}

	public String getSizeLabel() {
		return "";
	}

	public String getNumber() {
		// The running id as text, e.g. "7" for the seventh item made.
		return String.valueOf(id);
	}

	public String getComment() {
		return getAttribute("comment");
	}

	/** The name of who made the item: its attribute "owner". */
	public String getOwnerName() {
		// formatAttribute rather than getAttribute, so a missing owner gives "" and not null.
		return formatAttribute("owner");
	}

	public String getReference() {
		return getAttribute("reference");
	}

	public String getMaterial() {
		return getAttribute("material");
	}

	public String getFinish() {
		return getAttribute("finish");
	}

	public Date getStartDate() {
		return null;
	}

	public Date getEndDate() {
		return null;
	}

	/** The text of the item's notes, a note a line. */
	public String getNotesText() {
		final List<String> lines = new ArrayList<>();
		// String.valueOf writes a null note as "null"; no notes give an empty string.
		getNotes().forEach(note -> lines.add(String.valueOf(note)));
		return String.join("\n", lines);
	}

	public String getCombinedReference() {
		return getReference();
	}

	public String getCombinedNotes() {
		return getNotesText();
	}

	public String getCombinedComment() {
		return getComment();
	}

	// its attributes

	/** The item's property {@code key} as text: "" when it has none. */
	@Override
	public String getProperty(String key) {
		// Own property first, then the item's attributes: with no own "material" but the attribute
		// material=oak, this gives "oak".
		Object value = super.getProperty(key);
		if (value == null && attributes != null) {
			value = attributes.get(key);
		}
		return value == null ? "" : value.toString();
	}

	/** The attribute {@code key} of the item's data as text, or null. */
	public String getAttribute(String key) {
		// Null both when there are no attributes and when the key is missing.
		final Object value = attributes == null ? null : attributes.get(key);
		return value == null ? null : value.toString();
	}

	/** The attribute {@code key} as the property tables show it: "" when it has none. */
	public String formatAttribute(String key) {
		final String value = getAttribute(key);
		return value == null ? "" : value;
	}

	public Object getSetting(String key) {
		// The raw attribute object, not its text.
		return attributes == null ? null : attributes.get(key);
	}

	/** Gives the item the data it is made from. */
	public void setAttributes(PropertyMap attributes) {
		this.attributes = attributes;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	public boolean hasCornerData() {
		// An empty map counts as no corners, so getCornerMode gives 0 for it too.
		return cornerAttributes != null && !cornerAttributes.isEmpty();
	}

	/** 1 when the item was given its corners, else 0. */
	public int getCornerMode() {
		return hasCornerData() ? 1 : 0;
	}

	public void setCornerAttributes(Map<Object, Object> corners) {
		this.cornerAttributes = corners;
	}

	/** The state of the target {@code spec} (1 good, 0 failed, -1 unknown), as the item maps it. */
	public int getStatus(TargetSpec spec) {
		final TargetSpec mapped = mapTargetSpec(spec);
		// A null mapping counts as good (1); otherwise the state is parsed, as getStatus(String)
		// does, from the property named by the mapped spec's rawName.
		return mapped == null ? 1 : getStatus(mapped.rawName);
	}

	/** The target the item reads for {@code spec}: the same one. */
	protected TargetSpec mapTargetSpec(TargetSpec spec) {
		return spec;
	}

	/** The item's worst target state. */
	public int getWorstStatus() {
		return 1;
	}

	/** The item's level among the targets it shows: 1 when none is failed or unknown. */
	public int getLevel() {
		return 1;
	}

	public int findCornerIndex() {
		return 1;
	}

	/** 1 when the item's sizes agree with its data, 0 when not, -1 when it has no data to check. */
	public int checkState() {
		return 1;
	}

	// its frames, sizes and points

	/**
	 * Reads the item's placement from its data: the frame (attributes "origin", "xAxis", "yAxis" as three numbers)
	 * and its sizes ("width", "height", "depth"); its name ("name"). Items without data keep what they have.
	 */
	public void loadGeometry(Context context) {
		// Without data nothing changes: frame, sizes and name stay as they are.
		if (attributes == null) {
			return;
		}
		final Point32 origin = vector(attributes.get("origin"));
		// The frame is replaced only when an origin can be read, and the axes are applied only
		// when both can.
		if (origin != null) {
			final LocalFrame placed = new LocalFrame();
			placed.setOrigin(origin);
			final Point32 x = vector(attributes.get("xAxis"));
			final Point32 y = vector(attributes.get("yAxis"));
			if (x != null && y != null) {
				placed.setAxes(new Vector3(x), new Vector3(y), true, true);
			}
			// Both frame fields point at the same new object, so getFrame returns it whichever
			// field it finds first.
			referenceFrame = frame = placed;
		}
		// Each size keeps its current value when the attribute is missing or unreadable: width
		// "2.5" sets both sizeX and width to 2.5, width "abc" leaves both as they were.
		sizeX = width = number(attributes.get("width"), width);
		sizeY = height = number(attributes.get("height"), height);
		sizeZ = depth = number(attributes.get("depth"), depth);
		// A name from the data never replaces a name already set.
		if (attributes.get("name") != null && names.isEmpty()) {
			setName(attributes.get("name").toString(), false);
		}
	}

	private static Point32 vector(Object value) {
		// Accepts vecmath tuples, or text of exactly three whitespace-separated numbers: "1 2 0.5"
		// gives (1, 2, 0.5), while "1 2" or "1 2 x" gives null.
		if (value instanceof org.jogamp.vecmath.Tuple3d t) {
			return new Point32(t);
		}
		if (value instanceof Tuple3f t) {
			return new Point32(t);
		}
		if (value instanceof String text) {
			final String[] parts = text.trim().split("\\s+");
			if (parts.length == 3) {
				try {
					return new Point32(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
							Double.parseDouble(parts[2]));
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		return null;
	}

	private static double number(Object value, double fallback) {
		// Numbers are used directly; other values are parsed from their trimmed text, with the
		// fallback for null or bad text.
		if (value instanceof Number n) {
			return n.doubleValue();
		}
		try {
			return value == null ? fallback : Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Places the item: its frame and its sizes along the frame's x, y and z. */
	public void place(LocalFrame placement, double sizeAlongX, double sizeAlongY, double sizeAlongZ) {
		// Each axis's size goes into both of its fields, so getSizeX and the others return exactly
		// the placed values.
		referenceFrame = frame = placement;
		sizeX = width = sizeAlongX;
		sizeY = height = sizeAlongY;
		sizeZ = depth = sizeAlongZ;
	}

	/** Reads the corners given with the item. */
	public void parseCorners() {
	}

	/** The frame the item is placed in. */
	public LocalFrame getFrame() {
		// referenceFrame wins; frame matters only while referenceFrame is null.
		return referenceFrame != null ? referenceFrame : frame;
	}

	/** Frame 0 is the frame the item is placed in, frame 1 its own. */
	public LocalFrame getFrame(int index) {
		// Any index other than 0, negative ones included, selects the own frame.
		if (index == 0) {
			return getFrame();
		}
		// The first present of the panel, fitted and local frames; null when none is set.
		return panelFrame != null ? panelFrame : fittedFrame != null ? fittedFrame : localFrame;
	}

	/** The frame that the item's data gives: its placement. */
	public LocalFrame getSourceFrame() {
		// A copy, so callers can change it without moving the item.
		return getFrame() == null ? null : new LocalFrame(getFrame());
	}

	public double getSizeX() {
		// The larger of the axis's two fields: sizeX 1.0 with width 1.2 gives 1.2. place and
		// loadGeometry keep the two equal.
		return Math.max(sizeX, width);
	}

	public double getSizeY() {
		return Math.max(sizeY, height);
	}

	public double getLayerThickness() {
		return Math.max(sizeZ, depth);
	}

	/** The origin of the item's placement. */
	public Point32 getOrigin() {
		// With no frame, a new default Point32; otherwise the origin as the frame gives it.
		return getFrame() == null ? new Point32() : getFrame().getOrigin();
	}

	public Point3f getPosition() {
		return new Point3f(getOrigin());
	}

	/** The point the item hangs on: its first anchor, else its origin; null before it is placed. */
	public Point32 getAnchor() {
		if (!CollectionUtil.isEmpty(anchorPoints)) {
			// A copy of the first anchor, so callers can change it.
			return new Point32(anchorPoints.get(0));
		}
		// Unlike getOrigin, gives null rather than a default point while there is no frame.
		return getFrame() == null ? null : getOrigin();
	}

	public Point3f getCenter() {
		final BoundingBox box = getBounds();
		// Falls back on the placement origin when the bounds are not valid.
		return BoundingBox.isValid(box) ? new Point3f(box.getCenter()) : getPosition();
	}

	public List<Point3f> getVertices() {
		return vertices;
	}

	public Point3f vertexAt(int index) {
		return vertices.get(index);
	}

	public int getPointCount() {
		return vertices == null ? 0 : vertices.size();
	}

	public List<Point3f> getCornerPoints() {
		return getVertices();
	}

	public List<Point3f> getSampledPoints() {
		return getVertices();
	}

	public List<Point3f> getSphereVertices() {
		return List.of();
	}

	public List<Point3f> getLineVertices() {
		return List.of();
	}

	/** The points the item can be snapped to near {@code point}: its vertices. */
	public List<Point32> getPoints(Point32 point) {
		final List<Point32> points = new ArrayList<>();
		if (vertices != null) {
			// Copies of all vertices; the point asked about does not narrow them.
			vertices.forEach(v -> points.add(new Point32(v)));
		}
		return points;
	}

	/** The item's points in the scene, as the views draw and hit them. */
	public List<Point32> displayPoints(List<Point3f> points) {
		final List<Point32> scene = new ArrayList<>();
		if (points != null) {
			for (Point3f p : points) {
				scene.add(new Point32(p));
			}
		}
		return scene;
	}

	/** Lays the item's vertices out as a rectangle in {@code frame}. */
	public void layoutVertices(LocalFrame frame, double width, double height) {
		// The corners come from the frame's rectangleCorners with zero offsets and replace the
		// vertex list; laidOut records that they were laid out.
		vertices = frame.rectangleCorners(0, 0, 0, width, height);
		laidOut = true;
	}

	/** Brings the item in line with its data: its default shape, else its frame from the data, else its geometry. */
	public boolean updateAfterChange() {
		// Short-circuit order: initDefaultShape is tried first, resetFromSelection only if it
		// gives false, and rebuildGeometry only if both do; both give false here, so the base
		// class always rebuilds. The result is always true.
		if (!initDefaultShape() && !resetFromSelection()) {
			rebuildGeometry();
		}
		return true;
	}

	public boolean updateFromText() {
		return false;
	}

	public boolean initDefaultShape() {
		return false;
	}

	public boolean refitToImage() {
		return false;
	}

	public boolean resetFromSelection() {
		return false;
	}

	public boolean snapToNearest() {
		return false;
	}

	/** Forgets the item's geometry; with {@code preserveName}, it keeps its name. */
	public void reset(boolean preserveName) {
		if (!preserveName) {
			names.clear();
		}
		// A new empty list, not a cleared one, so lists handed out earlier keep their points.
		vertices = new ArrayList<>();
		controlPoints = null;
		fitted = false;
		// A fresh box; getBounds rebuilds it from the vertices whenever BoundingBox.isValid
		// rejects it.
		bounds = new BoundingBox();
	}

	/** The item's dimension properties. */
	public PropertyMap collectProperties() {
		final PropertyMap props = new PropertyMap();
		// Index -1, the placement frame as reference, and frame 1 as the item's own frame.
		addBaseProperties(props, -1, getShapeType(), getFrame(), getSizeX(), getSizeY(), getFrame(1), getAccount());
		return props;
	}

	/**
	 * Adds the dimensions of an item of {@code type} to {@code props}: its sizes in {@code reference}, and the centre
	 * and normal of its own frame in it.
	 */
	public void addBaseProperties(PropertyMap props, int index, String type, LocalFrame reference, double sizeAlongX,
			double sizeAlongY, LocalFrame own, Account project) {
		props.put("type", type);
		props.put("width", sizeAlongX);
		props.put("height", sizeAlongY);
		// Centre and normal need both frames; without them only type, width and height are set.
		if (reference != null && own != null) {
			props.put("center", reference.toLocal(own.getOrigin()));
			props.put("normal", reference.toLocalVector(own.getZAxis().x, own.getZAxis().y, own.getZAxis().z));
		}
	}

	/** The properties of loading the item's data. */
	public PropertyMap buildLoadProperties(String source, PropertyMap completedProps) {
		// A given map is filled in place and returned; a new one is made only when none is given.
		// The "" key gets default options only if it holds nothing yet.
		final PropertyMap props = completedProps != null ? completedProps : new PropertyMap();
		props.putIfAbsent("", new PropertyOptions());
		return props;
	}

	/** The options of the item's property sheet. */
	public PropertyMap configureAttributes(String sceneName, PropertyMap widget) {
		// Same scheme as buildLoadProperties.
		final PropertyMap props = widget != null ? widget : new PropertyMap();
		props.putIfAbsent("", new PropertyOptions());
		return props;
	}

	public PropertyMap fillProperties(String language, PropertyMap props) {
		return configureAttributes(language, props);
	}

	// its state in the views

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isReadOnly() {
		return locked;
	}

	@Override
	public boolean isPickable() {
		// A locked item is never pickable, whatever the inherited rule says.
		return !locked && super.isPickable();
	}

	public boolean canSnap() {
		return !locked;
	}

	public boolean canEdit(Preferences preferences, Spatial view) {
		return !isLocked();
	}

	/** True when the item is the program's selection (AppContext2's), which the views and the selection readers share. */
	public boolean isSelected() {
		// Identity, not equality: only this very object counts as selected.
		return AppContext2.getSelection() == this;
	}

	/** Makes the item the program's selection; false takes it out of the selection when it is the selection. */
	public void setSelected(boolean selected) {
		// true always selects this item; false clears the selection only when this item holds it,
		// so deselecting an unselected item leaves another item's selection alone.
		if (selected || isSelected()) {
			AppContext2.getSelectionModel().select(selected ? this : null);
		}
	}

	/** True when the item is selected in the view {@code viewId}: selected, or highlighted. */
	public boolean isSelectedIn(String viewId, boolean strict, boolean hover) {
		// Being selected counts in every view; a highlight counts only when hover is asked for.
		return isSelected() || (hover && isHighlighted());
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinked(boolean linked) {
		this.linked = linked;
	}

	/** True while the item is being drawn point by point. */
	public boolean isDrawing() {
		return drawing;
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	public boolean isConstructionOnly() {
		return false;
	}

	public boolean isCenterLineShown() {
		return false;
	}

	public boolean isAxisShown() {
		return true;
	}

	public boolean isLabelVisible() {
		return true;
	}

	public boolean isHoverAnimated() {
		return false;
	}

	public boolean isOuterBoundsUsed() {
		return false;
	}

	public boolean isAutoLoadEnabled() {
		return false;
	}

	/** The handle the user works on (-1 none). */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	/** The edge under the pointer (-1 none). */
	public int getHighlightedIndex() {
		return highlightedIndex;
	}

	public void setHighlightedIndex(int index) {
		this.highlightedIndex = index;
	}

	public int getMarkerStyle() {
		return 0;
	}

	/** How the item's parts are numbered in the views: 0 not, 1 by index, 2 by name. */
	public int getNumberingMode(boolean inView) {
		return 0;
	}

	/** The views that the item's data was taken in. */
	public int getViewCount() {
		// One view when a texture is set, none otherwise.
		return hasTexture() ? 1 : 0;
	}

	public boolean isModified() {
		return edited;
	}

	public void setModified(boolean modified) {
		this.edited = modified;
		// Setting modified also marks the item dirty; clearing it leaves dirty as it was.
		if (modified) {
			setDirty(true);
		}
	}

	/**
	 * A copy-on-write list, so a listener may add or remove listeners while notifyChanged
	 * iterates; each iteration runs over the list as it was when it began.
	 */
	private final List<ChangeListener2> changeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Tells {@code listener} of the item's changes. */
	public void addChangeListener(ChangeListener2 listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener2 listener) {
		changeListeners.remove(listener);
	}

	/** Tells the item's views (its listeners) and group that the item changed. */
	public void notifyChanged() {
		// Sent as RECALCULATE_SHAPE with notifyOwner on, so it never counts as an edit; the
		// listeners then get an event whose source is this item.
		notifyChange(ChangeType.RECALCULATE_SHAPE, true);
		final ChangeEvent3 event = new ChangeEvent3(this, null);
		changeListeners.forEach(listener -> listener.onChanged(event));
	}

	/** Brings the item's state in line after an edit. */
	public void updateState() {
		// Each edit raises the state number; finishLoading later takes that number as the
		// committed one.
		currentState++;
		setModified(true);
	}

	/** Ends the reading of the item: it is as it was read. */
	public void finishLoading() {
		// edited is cleared but dirty is not, so hasChanges can still report earlier changes.
		committedState = currentState;
		edited = false;
	}

	// its drawing

	/** The tag of the item's parts in the view {@code viewId}: their appearances are kept by it. */
	public String tagFor(String viewId) {
		return viewId == null ? "" : viewId;
	}

	/** The colour the item is drawn in. */
	public Color getDisplayColor() {
		// AppearanceFactory's yellow when no colour is set.
		return getColor() != null ? getColor() : AppearanceFactory.yellowColor;
	}

	/** The colour of the item in state {@code key}. */
	public Color colorFor(ColorKey key) {
		return AppearanceFactory.resolveSelectionColor(key, getShapeType(), getDisplayColor(), null);
	}

	/** The item's appearance; {@code textured}: with its texture. */
	public Appearance getAppearance(boolean textured) {
		// A new appearance on every call, coloured with the display colour.
		return AppearanceConfig.applyColor(AppearanceFactory.createDefaultAppearance(), getDisplayColor());
	}

	public PropertyOptions getRenderOptions() {
		return new PropertyOptions();
	}

	public boolean hasTexture() {
		return texture != null;
	}

	/** The item's texture image: {@code index} 0 its only one. */
	public ImageItem textureAt(int index) {
		// There is only one texture, so every index gives it.
		return texture;
	}

	public void setTexture(ImageItem texture, Extent extent) {
		this.texture = texture;
		this.extent = extent;
	}

	/** The size in the scene of the item's texture. */
	public Extent getExtent() {
		return extent;
	}

	public Extent getSourceExtent() {
		return extent;
	}

	public void updateTextures() {
		if (texture != null) {
			texture.getImage();
		}
	}

	/** Works the item's geometry out again from its points. */
	public void rebuildGeometry() {
		// The base class keeps no derived geometry but the bounds, so rebuilding means dropping
		// them for getBounds to work out again.
		bounds = new BoundingBox();
	}

	/** Works the item's bounds out again. */
	public void updateBounds() {
		bounds = new BoundingBox();
		// A null vertex list leaves a box with nothing included.
		for (Point3f p : getVertices() == null ? List.<Point3f>of() : getVertices()) {
			bounds.include(new Vector3(p.x, p.y, p.z));
		}
	}

	/** The box around the item. */
	@Override
	public BoundingBox getBounds() {
		// Bounds are rebuilt lazily, only when the current box fails BoundingBox.isValid.
		if (!BoundingBox.isValid(bounds)) {
			updateBounds();
		}
		return bounds;
	}

	public boolean intersects(BoundingBox box) {
		final Inclusion inclusion = classify(box);
		// Partial overlap counts as intersecting.
		return inclusion == Inclusion.INCLUDED || inclusion == Inclusion.PARTIALLY;
	}

	/** How the item lies in {@code box}: by its bounds. */
	public Inclusion classify(BoundingBox box) {
		final BoundingBox own = getBounds();
		// An item or a box without valid bounds is always outside.
		if (!BoundingBox.isValid(own) || !BoundingBox.isValid(box)) {
			return Inclusion.EXCLUDED;
		}
		// Containment is tested before overlap, since a contained box also overlaps.
		return box.contains(own) ? Inclusion.INCLUDED : box.overlaps(own) ? Inclusion.PARTIALLY : Inclusion.EXCLUDED;
	}

	/** The distance of a scene point from the item: from its bounds. */
	@Override
	public double distanceTo(double x, double y, double z) {
		final BoundingBox box = getBounds();
		// Without valid bounds the distance is positive infinity, so a nearest-item search passes
		// over the item.
		return BoundingBox.isValid(box) ? box.pointDistance(x, y, z) : Double.POSITIVE_INFINITY;
	}

	/** Where the ray from {@code origin} along {@code direction} hits the item: its bounds, or null. */
	@Override
	public PickResult pick(Point32 origin, Vector3 direction) {
		final BoundingBox box = getBounds();
		// Hits are taken on the bounding box, not on the item's exact shape.
		final Point32 hit = BoundingBox.isValid(box) ? box.intersect(origin, direction) : null;
		// A locked item is never hit, even when the ray meets its box.
		return hit == null || !isPickable() ? null : new PickResult(hit, null);
	}

	/** The handle of the item at pixel (x, y) within {@code tolerance} pixels, or -1. */
	public int hitTestHandle(int x, int y, Spatial view, Point32 point, double tolerance) {
		// Handles are the vertices in scene coordinates; the result is the index of the one hit.
		return HitTester.findHandle(x, y, displayPoints(getVertices()), null, view, tolerance);
	}

	public int hitTestEdge(int x, int y, Spatial view, Point32 point, double tolerance) {
		return HitTester.edgeAt(x, y, displayPoints(getVertices()), null, view, tolerance);
	}

	public Handle[] getHandles(Spatial view) {
		// Control points take precedence over vertices when present; handle i wraps point i.
		final List<Point3f> points = controlPoints != null ? controlPoints : getVertices();
		final Handle[] handles = new Handle[points == null ? 0 : points.size()];
		for (int i = 0; i < handles.length; i++) {
			handles[i] = new Handle(i, new Point32(points.get(i)));
		}
		return handles;
	}

	/** Adds the item's Java3D nodes to {@code group}: its branch group, when it makes one. */
	public void buildScene(BranchGroup group, Spatial view, RenderContext context) {
		// Subclasses that build nodes return them from createBranchGroup; a null adds nothing, but
		// the labels still get their turn.
		final BranchGroup own = createBranchGroup(view);
		if (own != null) {
			group.addChild(own);
		}
		addLabels(group, view);
	}

	/** The item's Java3D nodes in a branch group of their own, or null. */
	public BranchGroup createBranchGroup(Spatial view) {
		return null;
	}

	/** Adds the item's labels to the scene: none, the views name the item over the scene ({@link #endOverlay}). */
	public void addLabels(BranchGroup group, Spatial view) {
	}

	/** Paints what the item shows over the view: its name beside it. */
	public void paintOverlay(Spatial view, Graphics2D g) {
		// Subclasses hook into the two halves, which always run in this order.
		beginOverlay(view, g);
		endOverlay(view, g);
	}

	public void paintBackground(Spatial view, Graphics2D g) {
	}

	public void beginOverlay(Spatial view, Graphics2D g) {
	}

	/** Ends the item's overlay: its name beside its centre, while it is selected. */
	public void endOverlay(Spatial view, Graphics2D g) {
		// Only a selected item is labelled; a null screen point skips the label.
		final Point2d2 pixel = isSelected() ? view.toScreen(new Point32(getCenter())) : null;
		if (pixel != null) {
			g.setColor(getDisplayColor());
			// The name goes 8 pixels right of and 8 pixels above the centre, since screen y grows
			// downward.
			g.drawString(getName(), (int) pixel.x + 8, (int) pixel.y - 8);
		}
	}

	// its edits

	/** The end of a drag with the pointer: (x, y) is where it started, {@code event} where it ends. */
	public boolean handleMouseRelease(Preferences preferences, Spatial view, PointerEvent event, int x, int y) {
		return false;
	}

	/** Works the item out again and tells its views. */
	@Override
	public void refresh() {
		rebuildGeometry();
		notifyChanged();
	}

	/** The item's surface area and volume (square and cubic metres): none for a flat item. */
	public double computeArea() {
		return 0;
	}

	public double computeVolume() {
		return 0;
	}

	/** How the item is drawn: 0 as it is, 1 simplified. */
	public int getDisplayMode(boolean inView) {
		return 0;
	}

	/** Labels the item; with {@code notify}, its views are told. */
	public void setLabel(String label, boolean notify) {
		setLabel(label);
		if (notify) {
			notifyChanged();
		}
	}

	/**
	 * Drags with the pointer: (x, y) is where the drag started, {@code event} where the pointer is. The item's
	 * kinds edit what their handles move.
	 */
	public boolean handleMouseDrag(Preferences preferences, Spatial view, PointerEvent event, int x, int y,
			Point32 point, boolean invert, Direction direction) {
		return false;
	}

	/**
	 * Moves the selected one of {@code points} in the plane of {@code frame} by the move from {@code start} to
	 * {@code end}, from where it was when the drag began (kept in the preferences' drag state).
	 */
	protected boolean movePoint(Preferences preferences, List<Point3f> points, LocalFrame frame, Point32 start,
			Point32 end) {
		final int index = getSelectedIndex();
		// Fails without any change when nothing valid is selected or an input is missing.
		if (points == null || index < 0 || index >= points.size() || frame == null || start == null || end == null) {
			return false;
		}
		final PropertyMap drag = preferences.getDragState();
		final String key = "point" + index;
		// The first call for a point in a drag records where it was; later calls reuse that
		// record, so each move is computed from the drag's start and does not build up.
		if (!(drag.get(key) instanceof Point3f)) {
			drag.put(key, new Point3f(points.get(index)));
		}
		final Point3f from = (Point3f) drag.get(key);
		// start to end is the whole pointer move so far, not the step since the last call.
		final Vector3 move = new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
		final Vector3 normal = frame.getZAxis();
		// scaleAdd sets move to move - (move · n) n, removing its part along the frame's z axis:
		// with n = (0, 0, 1), a move of (0.1, 0, 0.05) becomes (0.1, 0, 0).
		move.scaleAdd(-move.dot(normal), normal, move);
		// A new Point3f replaces the old list entry.
		points.set(index, new Point3f((float) (from.x + move.x), (float) (from.y + move.y), (float) (from.z + move.z)));
		return true;
	}

	/** The edge under the pointer ({@code index}: from vertex index to the next) in the scene, or null. */
	public List<Point32> highlightShape(int index) {
		final List<Point32> points = displayPoints(getVertices());
		// Out-of-range indices, including -1 for none, give null.
		if (index < 0 || index >= points.size()) {
			return null;
		}
		// The modulo closes the outline: with four points, edge 3 runs from point 3 back to point
		// 0.
		return List.of(points.get(index), points.get((index + 1) % points.size()));
	}

	/** Draws a dashed guide from scene point {@code from} to {@code to} in {@code color}. */
	public void drawGuide(Point3f from, Point3f to, LocalFrame frame, Spatial view, Graphics2D g, Color color) {
		// Dashes of 5 units with gaps of 5 units.
		final java.awt.BasicStroke dashes = new java.awt.BasicStroke(1f, java.awt.BasicStroke.CAP_BUTT,
				java.awt.BasicStroke.JOIN_MITER, 5f, new float[] { 5f }, 0f);
		Drawing.drawLine(from.x, from.y, from.z, to.x, to.y, to.z, false, false, 0, true, true, color, color, null,
				dashes, null, null, view, g);
	}

	/**
	 * Moves the selected vertex by the pointer's move in {@code frame}; {@code snap}: to whole centimetres. Four
	 * vertices stay a rectangle with its sides along the frame's axes: the opposite one stays, the two beside it follow.
	 */
	public boolean applyEdit(Preferences preferences, LocalFrame frame, Point32 start, Point32 end, boolean snap) {
		// Nothing else happens unless movePoint moved the selected vertex.
		if (!movePoint(preferences, vertices, frame, start, end)) {
			return false;
		}
		if (snap) {
			final Point3f p = vertices.get(getSelectedIndex());
			// Rounds each coordinate to two decimals, so 1.234 becomes 1.23; since movePoint works
			// from the drag's start each time, the rounding does not build up across calls.
			p.set(Math.round(p.x * 100) / 100f, Math.round(p.y * 100) / 100f, Math.round(p.z * 100) / 100f);
		}
		// Only four-vertex items keep the rectangle; with any other count the one vertex moves
		// alone.
		if (vertices.size() == 4) {
			final int index = getSelectedIndex();
			final Point32 moved = frame.toLocal(new Point32(vertices.get(index)));
			final Point32 fixed = frame.toLocal(new Point32(vertices.get((index + 2) % 4)));
			for (int side : new int[] { (index + 1) % 4, (index + 3) % 4 }) {
				final Point32 p = frame.toLocal(new Point32(vertices.get(side)));
				// A neighbour nearer the fixed corner in x than in y lies on the fixed corner's
				// side along y, so it keeps the fixed x and takes the moved y; the other keeps the
				// fixed y and takes the moved x. With the fixed corner at (0, 0) and the moved one
				// at (2, 1.5), (0, 1) becomes (0, 1.5) and (2.2, 0) becomes (2, 0).
				final boolean sameX = Math.abs(p.x - fixed.x) < Math.abs(p.y - fixed.y);
				// Each neighbour keeps its own local z.
				vertices.set(side, new Point3f(frame.toWorldPoint(sameX ? fixed.x : moved.x, sameX ? moved.y : fixed.y, p.z)));
			}
		}
		return true;
	}

	/** Moves the selected control point by the pointer's move in {@code frame}. */
	public boolean dragPoint(Preferences preferences, LocalFrame frame, Point32 start, Point32 end) {
		return movePoint(preferences, controlPoints, frame, start, end);
	}

	/**
	 * Moves the selected corner of the rectangle of control points by the pointer's move in {@code frame}; with
	 * {@code rectangle}, the opposite corner stays and the rectangle keeps its sides along the frame's axes, else the
	 * corner moves alone.
	 */
	public boolean dragBoxPoint(Preferences preferences, LocalFrame frame, Point32 start, Point32 end, boolean rectangle) {
		// Needs exactly four control points and a successful move of the selected one.
		if (controlPoints == null || controlPoints.size() != 4 || !dragPoint(preferences, frame, start, end)) {
			return false;
		}
		if (!rectangle) {
			// Without rectangle mode the lone corner's move stands.
			return true;
		}
		final int index = getSelectedIndex();
		final Point32 moved = frame.toLocal(new Point32(controlPoints.get(index)));
		final Point32 fixed = frame.toLocal(new Point32(controlPoints.get((index + 2) % 4)));
		// All four corners are rebuilt at the moved corner's height along the frame's z.
		final double w = frame.toLocal(new Point32(controlPoints.get(index))).z;
		final List<Point3f> corners = new ArrayList<>();
		// The corners in order round the rectangle, starting at the fixed one.
		final double[][] uv = { { fixed.x, fixed.y }, { moved.x, fixed.y }, { moved.x, moved.y }, { fixed.x, moved.y } };
		for (double[] c : uv) {
			corners.add(new Point3f(frame.toWorldPoint(c[0], c[1], w)));
		}
		for (int i = 0; i < 4; i++) {
			// Writing from index + 2 puts the fixed corner opposite the selected one and the moved
			// corner back at index: for index 1, slots 3, 0, 1 and 2 get fixed, (moved x, fixed
			// y), moved and (fixed x, moved y).
			controlPoints.set((index + 2 + i) % 4, corners.get(i));
		}
		return true;
	}

	/** The box of the item; {@code world}: in the scene. */
	public BoundingBox buildBoundingVolume(boolean includeChildren, boolean exact, double margin, int level,
			double tolerance, boolean world, boolean cached) {
		return getBounds();
	}

	/** The snap distance of the item to its partner: none. */
	public double computeSnapDistance() {
		return 0;
	}

	/** The item that draws the item's shape, or null. */
	public AddNotification getShapeNode() {
		return null;
	}

	/** The volume data linked to the item, or null. */
	public ItemRef getVolumeRef() {
		return null;
	}

	/** The place among the scene's items of the item numbered {@code id}, or -1. */
	protected int volumeIndex(long id) {
		// A linear search by id over the global element list; positions follow that list's order.
		final List<SceneElement> elements = AppConstants.getElements();
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** The state that an edit starts from: the item's points and frame. */
	public PropertyMap captureState() {
		final PropertyMap state = new PropertyMap();
		final List<Point3f> copy = new ArrayList<>();
		// Copies of the points and the frame, so later edits do not change the captured state.
		getVertices().forEach(p -> copy.add(new Point3f(p)));
		state.put("vertices", copy);
		if (getFrame() != null) {
			state.put("frame", new LocalFrame(getFrame()));
		}
		return state;
	}

	/** Moves the item by {@code transform} from the state the edit started from. */
	public void applyTransform(StateReader state, Matrix4 transform) {
		// Does nothing unless the captured state holds a frame.
		if (state == null || transform == null || !(state.get("frame") instanceof LocalFrame start)) {
			return;
		}
		// The transform is applied to a copy of the starting frame, so repeated calls during one
		// edit do not compound.
		final LocalFrame moved = new LocalFrame(start);
		moved.transform(transform);
		referenceFrame = frame = moved;
		rebuildGeometry();
		notifyChanged();
	}

	// its properties

	public Stream<Column> getPropertyKeys() {
		return Stream.of(CenterAxis.values());
	}

	public Map<Column, String> getLabelNames() {
		return new LinkedHashMap<>();
	}

	/** The item's values by property, as the property tables show them: its centre. */
	public Map<Column, String> getFieldValues() {
		final Map<Column, String> values = new LinkedHashMap<>();
		final Point3f center = getCenter();
		if (center != null) {
			ReportExporter.putFormatted(CenterAxis.CENTER_X, center.x, values);
			ReportExporter.putFormatted(CenterAxis.CENTER_Y, center.y, values);
			ReportExporter.putFormatted(CenterAxis.CENTER_Z, center.z, values);
		}
		return values;
	}

	/** The value of property {@code key}: the centre's coordinates, in metres. */
	public Object getProperty(Column key) {
		final Point3f center = getCenter();
		// Any CenterAxis other than X or Y reads z; keys of other types give null.
		if (key instanceof CenterAxis axis && center != null) {
			return new UnitConverter<>(Unit.METRE, axis == CenterAxis.CENTER_X ? center.x
					: axis == CenterAxis.CENTER_Y ? center.y : center.z);
		}
		return null;
	}

	/** Sets property {@code key}; the centre is not set, it follows the item. */
	public boolean setProperty(Column key, Object value, boolean undoable) {
		return false;
	}

	public Stream<Check> propertyKeys() {
		return Stream.empty();
	}

	public Map<Check, String> getDisplayNames() {
		return new LinkedHashMap<>();
	}

	public Map<Check, String> getDisplayValues() {
		return new LinkedHashMap<>();
	}

	public Object getProperty(Check key) {
		return null;
	}

	public boolean setProperty(Check key, Object value, boolean undoable) {
		return false;
	}

	/** The item's description as label and value pairs. */
	public List<Pair<String, String>> getDisplayPairs(String language) {
		final List<Pair<String, String>> pairs = new ArrayList<>();
		pairs.add(new Pair<>("name", getName()));
		pairs.add(new Pair<>("type", getDisplayTypeName()));
		return pairs;
	}

	// its text and binary forms

	/** The item's lines in a document: its type, name and colour. */
	public List<String> getInfoLines() {
		final List<String> lines = new ArrayList<>();
		lines.add("type=" + getTypeId());
		lines.add("name=" + getName());
		if (getColor() != null) {
			// The colour is written as ARGB hex: opaque red becomes "ffff0000".
			lines.add("color=" + Integer.toHexString(getColor().getRGB()));
		}
		return lines;
	}

	/** Reads the item's lines of a document. */
	public void parseLines(List<String> lines, DocumentWriter document) {
		for (String line : lines) {
			// Split at the first "=", so a value may itself contain "="; lines without one are
			// skipped, and a type line is read past.
			final int separator = line.indexOf('=');
			if (separator < 0) {
				continue;
			}
			final String key = line.substring(0, separator);
			final String value = line.substring(separator + 1);
			if (key.equals("name")) {
				setName(value, false);
			} else if (key.equals("color")) {
				// Parsed as a long because "ffff0000" is beyond the int range; the cast keeps the
				// low 32 bits, and true keeps the alpha. Bad hex throws NumberFormatException,
				// which is not caught here.
				setColor(new Color((int) Long.parseLong(value, 16), true));
			}
		}
	}

	/** Writes the item: its name, colour, frame and sizes, and its points as edited (vertices, control points). */
	public void writeTo(StateWriter writer) {
		try {
			final DataOutputStream out = writer.getStream();
			out.writeUTF(getName());
			// 0 stands for no colour, so a fully transparent black colour reads back as none.
			out.writeInt(getColor() == null ? 0 : getColor().getRGB());
			// A flag says whether a frame matrix follows.
			out.writeBoolean(getFrame() != null);
			if (getFrame() != null) {
				MatrixMath.writeMatrix(getFrame().toMatrix(), out);
			}
			// The sizes written are the getters' maxima, which readFrom puts back into both fields
			// of each axis.
			out.writeDouble(getSizeX());
			out.writeDouble(getSizeY());
			out.writeDouble(getLayerThickness());
			for (List<Point3f> points : java.util.Arrays.asList(vertices, controlPoints)) {
				// -1 marks a null list, distinct from 0 for an empty one.
				out.writeInt(points == null ? -1 : points.size());
				for (Point3f p : points == null ? List.<Point3f>of() : points) {
					out.writeFloat(p.x);
					out.writeFloat(p.y);
					out.writeFloat(p.z);
				}
			}
			out.writeBoolean(fitted);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			// Logged, then rethrown unchecked so that callers see the failure.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Reads what {@link #writeTo} wrote; false when it cannot. Its data are then the frame and sizes read, which its
	 * kind builds it from, and its points those read.
	 */
	public boolean readFrom(DataInputStream input, String name, String format) {
		try {
			setName(input.readUTF(), false);
			final int rgb = input.readInt();
			// Mirrors writeTo: 0 means no colour.
			setColor(rgb == 0 ? null : new Color(rgb, true));
			LocalFrame placement = null;
			if (input.readBoolean()) {
				placement = new LocalFrame(MatrixMath.readMatrix(input, false));
			}
			// Java evaluates the three reads left to right, matching the written order of x size,
			// y size and thickness; without a frame the item is placed with null.
			place(placement, input.readDouble(), input.readDouble(), input.readDouble());
			// The old attributes give way to an empty map, so attribute lookups find nothing after
			// a read.
			setAttributes(new PropertyMap());
			vertices = readPoints(input);
			// laidOut is true whenever a vertex list, even an empty one, was written.
			laidOut = vertices != null;
			controlPoints = readPoints(input);
			fitted = input.readBoolean();
			return true;
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			// A failed read returns false, but fields set before the failure keep their new
			// values.
			return false;
		}
	}

	/** Points as {@link #writeTo} wrote them: null for none. */
	private static List<Point3f> readPoints(DataInputStream input) throws IOException {
		final int count = input.readInt();
		// A negative count gives null and the loop does not run; 0 gives an empty list.
		final List<Point3f> points = count < 0 ? null : new ArrayList<>();
		for (int i = 0; i < count; i++) {
			points.add(new Point3f(input.readFloat(), input.readFloat(), input.readFloat()));
		}
		return points;
	}

	// the element's bookmark and its platinum flag, which its menu offers

	/** The bookmark paths that an element's menu offers: none until they are set. */
	public static String[] bookmarks;

	/** The path the element is bookmarked under: its property "path", empty when it has none. */
	public String getPath() {
		return getValue("path");
	}

	public void setBookmark(String path) {
		setProperty("path", path, true);
	}

	public boolean isPlatinum() {
		return "true".equals(getValue("platinum"));
	}

	/** Sets or clears the platinum flag; with {@code notify}, the element hears of the change. */
	public void setFlag(boolean platinum, boolean notify) {
		// Stored as the text "true" or "false", the form isPlatinum compares against.
		setProperty("platinum", String.valueOf(platinum), notify);
	}

	/** Pins the element to {@code point} of the map (its property "mapPoint"); null takes the pin away. */
	@Override
	public void setPoint(Point32 point) {
		setProperty("mapPoint", point, true);
	}
}
