/*
 * A timed motion of a scene element. The track keeps a starting transform and an optional path,
 * and seek combines the two at a given time and applies the result when the element is a Category.
 * The result can be stored in a property map, and the same is repeated for each child track. The
 * start lives in the inherited start calendar, and setTimestamp and prepare derive the duration
 * from the path. The same object serves the key-frame editor, which reads times relative to the
 * parent's timestamp and writes edits back through apply.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Matrix42;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A track: a scene item (its element) moved from its first transform along a path over time, from
 * the track's start (its timestamp). It belongs to a take or a page, and may lead child tracks.
 */
public class Track extends FrameBase implements DateRange {

	/**
	 * Either a Page, an Employee take or another FrameBase; getPage, getDeltaMatrix and the
	 * parent-relative times each check which kind it is.
	 */
	private final FrameBase parent;
	private String id = "";
	private SceneItem element;
	/**
	 * The map that seek writes the element's placement into; when it is the element's own property
	 * map, seek does not copy the placement again.
	 */
	private PropertyMap host = new PropertyMap();
	/**
	 * The starting transform; while it is null the track starts from identity, getPosition gives
	 * "" and getDeltaMatrix gives null.
	 */
	private Matrix42 transform;
	private NamedItem path;
	private Tile tile;
	private final ArrayList<Track> children = new ArrayList<>();
	private final List<Keyframe> keyframes = new ArrayList<>();
	private final List<Absence> absences = new ArrayList<>();
	private final SliderSpecs sliderSpecs = new SliderSpecs();
	/**
	 * The last time given to seek or set by resetState; applyState returns the element there.
	 */
	private long position;

	/** The ranges of the sliders that move a track's item by hand. */
	public static class SliderSpecs {
		/**
		 * Translation sliders take -100 and 100 as bounds, rotation sliders -180 and 180.
		 */
		public final CheckRowValues translateX = new CheckRowValues("x", -100, 100, 20);
		public final CheckRowValues translateY = new CheckRowValues("y", -100, 100, 20);
		public final CheckRowValues translateZ = new CheckRowValues("z", -100, 100, 20);
		public final CheckRowValues rotateX = new CheckRowValues("rx", -180, 180, 45);
		public final CheckRowValues rotateY = new CheckRowValues("ry", -180, 180, 45);
		public final CheckRowValues rotateZ = new CheckRowValues("rz", -180, 180, 45);
	}

	public Track(FrameBase parent) {
		this.parent = parent;
	}

	public FrameBase getParent() {
		return parent;
	}

	/** The page the track belongs to, or null when it belongs to a take. */
	public Page getPage() {
		return parent instanceof Page page ? page : null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Sets the track's start, in milliseconds. */
	public void setTimestamp(long timestamp) {
		// The start calendar is changed in place before the duration is recomputed; without a path
		// the duration becomes 0, so the end equals the start.
		getStart().setTimeInMillis(timestamp);
		setDuration(path == null ? 0 : path.getDuration());
	}

	public Calendar getCalendar() {
		return getStart();
	}

	public SceneItem getElement() {
		return element;
	}

	public void setElement(SceneItem element) {
		this.element = element;
	}

	/** The scene object that the track moves, when its element is one. */
	public Category getCategory() {
		return element instanceof Category category ? category : null;
	}

	public PropertyMap getProperties() {
		return host;
	}

	public void setProperties(PropertyMap properties) {
		this.host = properties;
	}

	/**
	 * Has the same effect as setProperties: both replace the map that seek writes into.
	 */
	public void setHost(PropertyMap host) {
		this.host = host;
	}

	public Matrix42 getTransform() {
		return transform;
	}

	public void setTransform(Matrix42 transform) {
		this.transform = transform;
	}

	public void setPath(NamedItem path) {
		this.path = path;
	}

	/** The track's path, or null when it has none. */
	public NamedItem getTimeline() {
		return path;
	}

	public Tile getTile() {
		return tile;
	}

	public ArrayList<Track> getChildren() {
		return children;
	}

	public List<Keyframe> getKeyframes() {
		return keyframes;
	}

	public List<Absence> getAbsences() {
		return absences;
	}

	public SliderSpecs getSliderSpecs() {
		return sliderSpecs;
	}

	/** Ends the track when its path does, and gives it a key frame for its start and each waypoint. */
	public void commit() {
		// prepare runs first, so the path's duration is current before the key frames are rebuilt.
		prepare();
		keyframes.clear();
		// One key frame for the start plus one per path waypoint, so a path with three waypoints
		// yields four; all are built with the no-argument constructor.
		keyframes.add(new Keyframe());
		if (path != null) {
			path.getSatellites().forEach(s -> keyframes.add(new Keyframe()));
		}
	}

	/** Makes the track ready to play: its path's times and its end. */
	public void prepare() {
		if (path != null) {
			// The path is rebuilt before its duration is read; without a path the duration keeps
			// its previous value.
			path.rebuild();
			setDuration(path.getDuration());
		}
	}

	/** The path's first waypoint, or null. */
	public Satellite getStartPoint() {
		// Null when there is no path or the path has no waypoints.
		return path == null || path.getSatellites().isEmpty() ? null : path.getSatellites().get(0);
	}

	/** The path's last waypoint, or null. */
	public Satellite getEndPoint() {
		return path == null || path.getSatellites().isEmpty() ? null
				: path.getSatellites().get(path.getSatellites().size() - 1);
	}

	@Override
	public Calendar getStartDate() {
		return getStart();
	}

	@Override
	public Calendar getEndDate() {
		return getEnd();
	}

	@Override
	public long getDurationMillis() {
		return getDuration();
	}

	/**
	 * Outgoing links, appended by addLink or replaced as a whole by apply.
	 */
	private final List<FrameBase> links = new ArrayList<>();
	/**
	 * Only returned here; nothing in this class adds to it.
	 */
	private final List<FrameBase> linkedFrom = new ArrayList<>();
	/**
	 * description and status start empty, and this class has no setters for them.
	 */
	private String description = "";
	private String status = "";

	/** The tracks this one is linked to. */
	public List<FrameBase> getLinks() {
		return links;
	}

	public void addLink(FrameBase track) {
		links.add(track);
	}

	/** The tracks linked to this one. */
	public List<FrameBase> getLinkedFrom() {
		return linkedFrom;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	/** The kind of the item the track moves. */
	public Kind getType() {
		// A track without an element counts as a GROUP.
		return element == null ? Kind.GROUP : element.getKind();
	}

	/** The track's path, as the key-frame editor names it: its group. */
	public NamedItem getGroup() {
		// Returns the same object as getTimeline.
		return path;
	}

	/** The name of the track's path (its zone), or null. */
	public String getZone() {
		return path == null ? null : path.getName();
	}

	/** Whether the track's moves start and end gently (its path's), as text; "" without a path. */
	public String getAcceleration() {
		// A smooth path gives "true", and a path that is not smooth gives "false".
		return path == null ? "" : String.valueOf(path.isSmooth());
	}

	/** Where the track puts its item at its start, as text; "" without a transform. */
	public String getPosition() {
		// Reads the translation column m03, m13 and m23, each shortened by PanelUtils.truncate and
		// separated by spaces.
		return transform == null ? ""
				: PanelUtils.truncate(transform.m03) + " " + PanelUtils.truncate(transform.m13) + " "
						+ PanelUtils.truncate(transform.m23);
	}

	/** The time of the key frame in its node (or take): milliseconds after the node's start. */
	public long getValue() {
		// A parent at 10000 ms and a track at 12500 ms give 2500; without a parent the absolute
		// timestamp is returned.
		return getTimestamp() - (parent == null ? 0 : parent.getTimestamp());
	}

	/** Where the key frame puts its item. */
	public Matrix42 getAbsoluteMatrix() {
		return transform;
	}

	/** How far the key frame puts its item from its node's place (null without a transform). */
	public Matrix42 getDeltaMatrix() {
		if (transform == null) {
			return null;
		}
		// The subtraction works on a new Matrix42 built from the transform, not on the stored
		// field.
		final Matrix42 delta = new Matrix42(transform);
		// Only an Employee parent supplies a reference; for a Page or any other parent, or a take
		// without a transform, the delta equals the absolute transform.
		final Matrix42 node = parent instanceof Employee take ? take.getTransform() : null;
		if (node != null) {
			// Only translation is subtracted, while rotation and scale stay absolute; a key frame
			// at x = 5 under a take at x = 2 gives x = 3.
			delta.m03 -= node.m03;
			delta.m13 -= node.m13;
			delta.m23 -= node.m23;
		}
		return delta;
	}

	/**
	 * The child item that isObjectSelected and getObjectName read.
	 */
	private ChildItem object;

	/** True when the key frame moves one of its item's children. */
	public boolean isObjectSelected() {
		return object != null;
	}

	public String getObjectName() {
		return object == null ? null : object.getName();
	}

	/**
	 * Makes this the key frame {@code value} milliseconds after its node's start, named {@code name}, on the path
	 * {@code group}, moving {@code item} from where {@code state} keeps it (its own place without one) relative to
	 * {@code parent}; {@code linked} (null: the links stay) become its links.
	 */
	public void apply(long value, String name, NamedItem group, Category item, PropertyMap state, Matrix4 parent,
			List<Track> linked) {
		setName(name);
		// The path is set before setTimestamp, so the duration computed there comes from the new
		// group.
		path = group;
		element = item;
		// value is relative to the parent's timestamp: a parent at 10000 and a value of 2500 put
		// the start at 12500.
		setTimestamp((this.parent == null ? 0 : this.parent.getTimestamp()) + value);
		if (item != null) {
			// Inverts parent and multiplies by the placement from buildMatrix, which gives the
			// item's placement relative to parent; without an item the transform stays as it was.
			final Matrix4 place = new Matrix4(parent);
			place.invert();
			place.mul(buildMatrix(state, item));
			transform = new Matrix42(place);
		}
		// null keeps the current links, while an empty list clears them.
		if (linked != null) {
			links.clear();
			links.addAll(linked);
		}
	}

	/** The start in the date format {@code pattern}. */
	public String formatStartDate(String pattern) {
		// Uses the default time zone and locale; an invalid pattern makes SimpleDateFormat throw
		// IllegalArgumentException.
		return new java.text.SimpleDateFormat(pattern).format(getStart().getTime());
	}

	/** The end in the date format {@code pattern}. */
	public String formatEndDate(String pattern) {
		return new java.text.SimpleDateFormat(pattern).format(getEnd().getTime());
	}

	@Override
	public String getStartLabel() {
		return DateTimeUtils.formatDate(getStart().getTime());
	}

	@Override
	public String getEndLabel() {
		return DateTimeUtils.formatDate(getEnd().getTime());
	}

	/**
	 * Puts the element where the track has it at {@code millis} (its child tracks too), over the
	 * element's kept placement; the track keeps where its element is (unless it shares the element's
	 * properties). With {@code commit} the place is
	 * kept in {@code properties} (null: the track's own) and by the element.
	 */
	public void seek(long from, long millis, PropertyMap properties, boolean commit) {
		// from is only passed on to the child tracks.
		position = millis;
		final Matrix4 matrix = transformAt(millis);
		// Without commit, null is passed, so the element moves but no place is stored; with commit
		// and null properties, host receives it.
		applyMatrix(element, matrix, commit ? (properties != null ? properties : host) : null);
		// Runs whether or not commit is set, and copies the placement into host unless host is the
		// element's own map, e.g. after setProperties(category.getProperties()).
		if (element instanceof Category category && host != category.getProperties()) {
			host.put(Category.TRANSFORM, category.getPlacement());
		}
		// Children get the same absolute millis and properties, and each measures the offset from
		// its own timestamp.
		for (Track child : children) {
			child.seek(from, millis, properties, commit);
		}
	}

	/** The element's transform at {@code millis}: its first transform, then its path's. */
	private Matrix4 transformAt(long millis) {
		final Matrix4 matrix = new Matrix4();
		// Starts from the stored transform, or from identity without one.
		if (transform != null) {
			matrix.set(transform);
		} else {
			matrix.setIdentity();
		}
		if (path != null && !path.getSatellites().isEmpty()) {
			// The path is sampled at the time since the track's start: millis 12500 on a track
			// starting at 10000 asks for 2500; a path without waypoints is skipped.
			matrix.mul(path.interpolateAt(millis - getTimestamp()));
		}
		return matrix;
	}

	/** Puts the element at the track's start. */
	public void resetState() {
		// position moves to the start, so a later applyState returns the element there.
		position = getTimestamp();
		applyMatrix(element, transformAt(position), null);
	}

	/** Puts the element where the track was last sought. */
	public void applyState() {
		applyMatrix(element, transformAt(position), null);
	}

	/**
	 * Gives {@code item} the transform {@code matrix} (null: its own again); with {@code properties}
	 * it is kept there as well.
	 */
	public static void applyMatrix(SceneItem item, Matrix4 matrix, PropertyMap properties) {
		if (item instanceof Category category) {
			// Items that are not a Category are left unchanged; the last argument is true exactly
			// when a properties map is given.
			category.applyTransform(matrix, properties, true, true, properties != null);
		}
	}

	/** The transform that {@code properties} keep for {@code category} (its own when they keep none). */
	public static Matrix4 buildMatrix(PropertyMap properties, Category category) {
		// A missing map, a missing entry or an entry that is not a Matrix4 all fall back to the
		// category's own placement.
		final Object kept = properties == null ? null : properties.get(Category.TRANSFORM);
		final Matrix4 matrix = new Matrix4();
		if (kept instanceof Matrix4 keptMatrix) {
			matrix.set(keptMatrix);
		} else {
			matrix.set(category.getPlacement());
		}
		return matrix;
	}
}
