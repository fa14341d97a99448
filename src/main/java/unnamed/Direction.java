/*
 * One mutable object that serves as a named view point, a work node on disk, a page of images and
 * a scanned station in a document; each role has its own group of fields, but all share the label,
 * position, properties, matrix and platform type. Images come from the shared texture cache under
 * the path that imagePath picks, which prefers a resized copy beside the project file when one
 * exists, and every listener added with addListener is given to each image handed out. Edits
 * through setColumnValue, setNorthAngle and the three-argument setProperty mark the station dirty,
 * finishCreate clears that, and assign files the station in its document under its name, where
 * getLinkedItem later looks it up.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import geometry.Vector3;

/**
 * A named view direction of the document (a station): where the camera stands, its label and
 * properties, the item it was taken from (its source) and its anchor.
 */
public class Direction implements OwnerContext {

	/**
	 * Final and changed in place by moveTo; getPosition and getOrigin hand out this same vector,
	 * so a caller who changes it moves the station.
	 */
	private final Vector3 position = new Vector3();
	/**
	 * getProperties hands out this live map, not a copy.
	 */
	private final Map<String, Object> properties = new HashMap<>();
	private ImportResult source;
	private Object anchor;
	/**
	 * matches calls equals on it, so a constructor must not be given null; setColumnValue always
	 * stores a text.
	 */
	private String label = "";
	private ObjectPanel panel;
	private boolean split;

	/**
	 * Leaves every field at its initializer: empty label, no source or path, state UNKNOWN,
	 * enabled, white.
	 */
	public Direction() {
	}

	/** A station labelled {@code label}. */
	public Direction(String label) {
		this.label = label;
	}

	/**
	 * Set only by the path constructor; with the other constructors it stays null, so isInvalid
	 * answers true and isFolder false.
	 */
	private java.nio.file.Path path;
	/**
	 * Filled only by init, from the attributes' entries.
	 */
	private final PropertyMap settings = new PropertyMap();

	/** A work node: a station's folder of images (or its image file), named after it. */
	public Direction(java.nio.file.Path path) {
		this.path = path;
		// getFileName is null for a root path, which then gets an empty label.
		this.label = path.getFileName() == null ? "" : path.getFileName().toString();
	}

	/**
	 * A source lets supports accept pinned keys.
	 */
	public Direction(String label, ImportResult source) {
		this.label = label;
		this.source = source;
	}

	public void moveTo(Vector3 target) {
		position.set(target);
	}

	public Vector3 getPosition() {
		return position;
	}

	public ImportResult getSource() {
		return source;
	}

	public Object getAnchor() {
		return anchor;
	}

	/** True when {@code path} can be written: its folder exists. */
	public static boolean isValidPath(java.nio.file.Path path) {
		// A path with no parent, such as a bare file name, is never valid, even when the working
		// folder exists.
		return path.getParent() != null && java.nio.file.Files.isDirectory(path.getParent());
	}

	public String getLabel() {
		return label;
	}

	/** The direction's name: its label. */
	public String getName() {
		return label;
	}

	/** True when the direction's image is kept in parts. */
	public boolean isSplit() {
		return split;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Unlike the three-argument form, this does not mark the station changed.
	 */
	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** True when a viewer can keep this direction as {@code key} says (pinned views need a source). */
	public boolean supports(CacheKey key) {
		// Unpinned keys are always supported; a pinned key needs a source, so a station built
		// without one refuses it.
		return !key.isPinned() || source != null;
	}

	/** True when a viewer may follow the camera from this direction. */
	public boolean allows(CacheKey key) {
		return true;
	}

	/** The point-of-view panel that shows this direction, or null. */
	public ObjectPanel getPanel() {
		return panel;
	}

	public void setPanel(ObjectPanel panel) {
		this.panel = panel;
	}

	// ---- the direction as a page of tiles: its panorama image, where it is kept, its frame and what its descriptor tells

	/** How a page's files are named: its image ({@code image}) or its descriptor. */
	public static final Naming NAMES = new Naming();

	/**
	 * Holds no state, so the one shared NAMES instance serves every caller.
	 */
	public static final class Naming {
		public String fileName(String name, boolean image) {
			// For name p1 the descriptor is p1.properties and the image is p1 plus the extension
			// that JPG returns.
			return name + (image ? ImageFormat.JPG.extension() : ".properties");
		}
	}

	private int pageIndex;
	/**
	 * PANO until setPage, setPlatform or copyFrom sets another kind.
	 */
	private PlatformType platformType = PlatformType.PANO;
	private java.nio.file.Path sourcePath;
	private java.nio.file.Path projectPath;
	/**
	 * Start as the unit X, Y and Z vectors and are handed out live by their getters, so a caller's
	 * change alters the frame.
	 */
	private Vector3 axisX = new Vector3(1, 0, 0);
	private Vector3 axisY = new Vector3(0, 1, 0);
	private Vector3 axisZ = new Vector3(0, 0, 1);
	/**
	 * One descriptor answers both getFlags and getDescriptor, so both return the same object.
	 */
	private final PageDescriptor flags = new PageDescriptor();
	/**
	 * Null until setMatrix or copyFrom gives one; while null, getMatrix and getTransform build a
	 * translation and isPlaced answers false.
	 */
	private geometry.Matrix4 matrix;
	private boolean tiled;
	private int compression;
	private int sampling;
	private int alpha;
	private String subject = "";
	private FileOpener author;
	private java.util.Date date;
	private String baseName;
	private boolean modified;

	/** A text telling the direction: its label and where it stands. */
	public static String describe(Direction direction) {
		return direction.getLabel() + " " + direction.getPosition();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public PlatformType getPlatformType() {
		return platformType;
	}

	/** The page's panorama image. */
	public java.nio.file.Path getSourcePath() {
		return sourcePath;
	}

	/** The page's file in its project; its folder takes the exports. */
	public java.nio.file.Path getProjectPath() {
		return projectPath;
	}

	/** Sets the page: its index, kind, panorama image and file in its project. */
	public void setPage(int pageIndex, PlatformType platformType, java.nio.file.Path sourcePath, java.nio.file.Path projectPath) {
		this.pageIndex = pageIndex;
		this.platformType = platformType;
		this.sourcePath = sourcePath;
		this.projectPath = projectPath;
	}

	/** The name its exports take: its name. */
	public String getExportName() {
		return getName();
	}

	public Vector3 getAxisX() {
		return axisX;
	}

	public Vector3 getAxisY() {
		return axisY;
	}

	public Vector3 getAxisZ() {
		return axisZ;
	}

	/** Where its frame's origin is: where it stands. */
	public Vector3 getOrigin() {
		// The same vector that getPosition returns.
		return position;
	}

	public PageDescriptor getFlags() {
		return flags;
	}

	/**
	 * Sets the pose that getMatrix, getTransform and isPlaced read; null brings back the
	 * position-based translation.
	 */
	public void setMatrix(geometry.Matrix4 matrix) {
		this.matrix = matrix;
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	public void setCompression(int compression) {
		this.compression = compression;
	}

	public void setSampling(int sampling) {
		this.sampling = sampling;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setAuthor(FileOpener author) {
		this.author = author;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * The live map, so changes made through it do not mark the station changed.
	 */
	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	// ---- the page's images: its panorama, and for the other variants the resized copy of its tiling when there is one

	private java.nio.file.Path imagePath(CacheKey key) {
		// The original variant, or a page without both a project file and a source file, always
		// uses the panorama itself.
		if (key.getKeyVariant() != KeyVariant.ORIG && projectPath != null && sourcePath != null) {
			// The resized copy is looked for in a folder named after the page, beside the project
			// file, under the name that Pattern2 resolves from the source file and
			// PageDescriptor's RESIZED name.
			final java.nio.file.Path resized = projectPath.getParent().resolve(getName()).resolve(Pattern2.of(sourcePath.toFile())
					.resolve(PageDescriptor.buildName(CacheKey.RESIZED, getName(), true), true));
			// Only a regular file counts; a missing copy, or a folder of that name, falls back to
			// the panorama.
			if (java.nio.file.Files.isRegularFile(resized)) {
				return resized;
			}
		}
		return sourcePath;
	}

	/**
	 * A page counts as active once it has a panorama path.
	 */
	@Override
	public boolean isActive() {
		return sourcePath != null;
	}

	@Override
	public app.image.ImageSource getImage(CacheKey key) {
		// Goes through the shared texture cache with the key from resolveSource; filter is then
		// called with every listener registered at this moment, on each call, including repeated
		// calls for the same key.
		final app.image.ImageSource image = app.image.ResourceCache.textures.getOrLoad(resolveSource(key));
		imageListeners.forEach(image::filter);
		return image;
	}

	@Override
	public app.image.ImageSource fetch(CacheKey key) {
		final app.image.ImageSource image = getImage(key);
		// getImage has attached the listeners before fetch runs, so they are in place for the
		// fetch.
		image.fetch();
		return image;
	}

	@Override
	public boolean contains(CacheKey key) {
		// Checks the file that imagePath picks, so for a non-original key the resized copy counts
		// when present, and the panorama otherwise.
		return sourcePath != null && java.nio.file.Files.isRegularFile(imagePath(key));
	}

	@Override
	public app.image.TextureKey resolveSource(CacheKey key) {
		return app.image.TextureKey.forPath(app.image.SourceKind.GENERIC, imagePath(key));
	}

	@Override
	public PageDescriptor getDescriptor() {
		return flags;
	}

	/** Places the node on the item (when given), with the attributes (when given) as its settings. */
	public void init(ActiveItem item, Attributes2 attributes, Context context) {
		// A null item keeps the old anchor rather than clearing it.
		if (item != null) {
			anchor = item;
		}
		if (attributes != null) {
			// Attribute entries are added to the settings; keys the attributes do not carry keep
			// their values.
			attributes.entries().forEach(e -> settings.put(e.getKey(), e.getValue()));
		}
	}

	/** The node's pose: the matrix set, else a translation to its position. */
	public geometry.Matrix4 getMatrix() {
		// A matrix set by setMatrix or copyFrom is returned as the same object, so changing it
		// changes the pose.
		if (this.matrix != null) {
			return this.matrix;
		}
		final geometry.Matrix4 matrix = new geometry.Matrix4();
		matrix.setIdentity();
		// Built anew on every call, so changing the returned matrix does not move the node.
		matrix.setTranslation(position);
		return matrix;
	}

	/** The node's folder or image file. */
	public java.nio.file.Path getPath() {
		return path;
	}

	/** The node's output goes beside it, named after it. */
	public java.nio.file.Path getTarget() {
		return path;
	}

	public boolean isFolder() {
		// A missing path or a plain file answers false.
		return path != null && java.nio.file.Files.isDirectory(path);
	}

	/** True when the node has no folder or file that exists. */
	public boolean isInvalid() {
		return path == null || !java.nio.file.Files.exists(path);
	}

	public PropertyMap getSettings() {
		return settings;
	}

	// ---- the direction as a scanned station: its files, its state in the conversion, its document, its columns

	protected PageState state = PageState.UNKNOWN;
	/**
	 * Set by column, angle and property edits, cleared by finishCreate or setDirty; copyFrom does
	 * not copy it.
	 */
	protected boolean dirty;
	/** What the last conversion left, until the station is saved. */
	protected Object conversionResult;
	/**
	 * Part of matches, so two stations that differ only in colour do not match.
	 */
	private java.awt.Color color = java.awt.Color.WHITE;
	private java.nio.file.Path originalPath;
	private java.nio.file.Path workingPath;
	private java.nio.file.Path currentPath;
	private double angle;
	private String producer = "";
	private String level = "";
	/**
	 * The name that getLinkedItem looks up in the document.
	 */
	private String linkedLocator;
	private Resolution resolution;
	private int sequence;
	private boolean enabled = true;
	/**
	 * The owning document, set by assign or copyFrom; while null, getLinkedItem answers null.
	 */
	private DocumentWriter store;

	/** Takes the other station's label, place, properties, colour, state, files and record. */
	public void copyFrom(Direction other) {
		// Copies the record but not the page fields (source and project paths, axes, descriptor),
		// the node path, settings, source, anchor, panel, dirty flag or conversion result.
		label = other.label;
		position.set(other.position);
		properties.clear();
		// Clearing first drops keys that only this station had; the value objects themselves are
		// shared with the other station.
		properties.putAll(other.properties);
		color = other.color;
		state = other.state;
		originalPath = other.originalPath;
		workingPath = other.workingPath;
		currentPath = other.currentPath;
		angle = other.angle;
		producer = other.producer;
		level = other.level;
		linkedLocator = other.linkedLocator;
		platformType = other.platformType;
		resolution = other.resolution;
		sequence = other.sequence;
		enabled = other.enabled;
		matrix = other.matrix;
		// Shares the other's document without calling assign, so this station is not filed in it
		// here.
		store = other.store;
	}

	/** The columns of the station's table: none but those a kind of station shows. */
	public java.util.stream.Stream<Check> streamColumns() {
		// Empty here, so initColumns adds nothing unless a subclass overrides this.
		return java.util.stream.Stream.empty();
	}

	/** Every column of the table that the station has no value of yet starts empty. */
	public void initColumns() {
		// putIfAbsent keeps any value already present, so only missing columns get the empty text.
		streamColumns().forEach(column -> properties.putIfAbsent(column.getName(), ""));
	}

	/** The station's value of the column: its name, else its property of the column's name. */
	public Object getValue(Check column) {
		// Columns are compared by identity, so only the NAME instance itself is answered from the
		// label.
		return column == PropertyName.NAME ? getName() : properties.get(column.getName());
	}

	/**
	 * Sets the station's value of the column: its name, colour ({@code #rrggbb}), north angle, linked station, producer
	 * or level; any other column's value is kept as its property. The station is then changed ({@code metaData}: a
	 * value of its record rather than of its scan).
	 */
	public boolean setColumnValue(Check column, Object value, boolean metaData) {
		// The value is turned into text first, so a null value becomes the text null for the named
		// columns.
		final String text = String.valueOf(value);
		if (column == PropertyName.NAME) {
			label = text;
		} else if (column == Attribute.COLOR) {
			// Color.decode reads #ff8000 as red 255, green 128, blue 0; unreadable text throws
			// NumberFormatException before dirty is set.
			setColor(java.awt.Color.decode(text));
		} else if (column == Attribute.NORTH_ANGLE) {
			// A decimal comma becomes a point, so 1,5 reads as 1.5; setNorthAngle already marks
			// the station changed.
			setNorthAngle(Double.parseDouble(text.replace(',', '.')), true);
		} else if (column == Attribute.LINKED_LOCATOR) {
			setLinkedLocator(text);
		} else if (column == Attribute.PRODUCER_NAME) {
			producer = text;
		} else if (column == Attribute.LEVEL) {
			level = text;
		} else {
			// Other columns keep the value object itself, not its text, under the column's name.
			properties.put(column.getName(), value);
		}
		// Reached by every branch, so any edit, even to an equal value, marks the station changed,
		// and the answer is true whenever nothing throws.
		dirty = true;
		return true;
	}

	/** Whether the station was changed since it was saved. */
	public boolean refreshDirtyState() {
		// Only reports the flag; nothing is recomputed.
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** True when the other station has the same label, properties, colour and state. */
	public boolean matches(Direction other) {
		// Position, files and the other record fields are not compared, so stations at different
		// places can match.
		return label.equals(other.label) && properties.equals(other.properties) && color.equals(other.color)
				&& state == other.state;
	}

	/** True when {@code path} is the station's file (with {@code projectPath}, its file in its project). */
	public boolean acceptPath(java.nio.file.Path path, boolean projectPath) {
		// Without projectPath the comparison is with the current path, not the original; a null
		// path never matches.
		return path != null && path.equals(projectPath ? getProjectPath() : currentPath);
	}

	/** Brings the station in line with its file (the settings add nothing to it): true when the file is there. */
	public boolean applySettings(Context settings) {
		// The settings are not read; the answer is isReady's.
		return isReady();
	}

	/** Reads the station from its file: it takes the file's name, and is not converted yet; true when the file is there. */
	public boolean loadPath(java.nio.file.Path path) {
		originalPath = path;
		currentPath = path;
		// The label is the file name without its last extension: st1.dat gives st1.
		label = org.apache.commons.io.FilenameUtils.getBaseName(path.getFileName().toString());
		state = PageState.UNCONVERTED;
		// The fields are set even when the file is missing; only the answer tells.
		return java.nio.file.Files.exists(path);
	}

	/** The station is complete: nothing of it has changed since. */
	public void finishCreate() {
		dirty = false;
	}

	public java.awt.Color getColor() {
		return color;
	}

	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	public PageState getState() {
		return state;
	}

	/** True when the station is in one of {@code states}. */
	public boolean hasState(PageState[] states) {
		// An empty array never matches.
		return java.util.Arrays.asList(states).contains(state);
	}

	/** The file that the station was read from. */
	public java.nio.file.Path getOriginalPath() {
		return originalPath;
	}

	/** The file that its conversion works on, or null. */
	public java.nio.file.Path getWorkingPath() {
		return workingPath;
	}

	/** Where the station's data is now: its file, or the folder it was published to. */
	public java.nio.file.Path getCurrentPath() {
		return currentPath;
	}

	/** Moves the station to {@code path}; false when there is none. */
	public boolean relocate(java.nio.file.Path path) {
		// A null path leaves the current path as it was.
		if (path == null) {
			return false;
		}
		currentPath = path;
		return true;
	}

	/**
	 * Finds the station's file where it is now (in a folder it was moved to, under its file's name); with
	 * {@code relocated} that is its file from now on. True when it is there.
	 */
	public boolean prepare(boolean relocated) {
		if (currentPath == null) {
			return false;
		}
		// When the current path is a folder, the file is the original file's name inside it:
		// original a/s1.dat with current folder b gives b/s1.dat; otherwise the current path is
		// the file.
		final java.nio.file.Path file = java.nio.file.Files.isDirectory(currentPath) && originalPath != null
				? currentPath.resolve(originalPath.getFileName()) : currentPath;
		if (!java.nio.file.Files.exists(file)) {
			return false;
		}
		// Only with relocated is the found file kept as the original; the current path is never
		// changed here.
		if (relocated) {
			originalPath = file;
		}
		return true;
	}

	/** True when the station's file is there. */
	public boolean isReady() {
		// A current path that is a published folder counts too, since exists is true for folders.
		return currentPath != null && java.nio.file.Files.exists(currentPath);
	}

	/** The station's level (its floor) in the survey. */
	public String getLevel() {
		return level;
	}

	/** The station that the station is linked to (the one its linked locator names in its document), or null. */
	public Direction getLinkedItem() {
		// Looked up through the document's findDirection on every call, not kept.
		return store == null || linkedLocator == null ? null : store.findDirection(linkedLocator);
	}

	public void setLinkedLocator(String locator) {
		linkedLocator = locator;
	}

	/** The station's number in its survey. */
	public int getIndex() {
		return sequence;
	}

	/** The number that a render of the scene keeps the station under: its number in its survey. */
	public int getPoolId() {
		return getIndex();
	}

	/** The format of the station's images: its panorama's, JPG while it has none. */
	public ImageFormat getSuffix() {
		// JPG is the fallback only while no panorama path is set.
		return sourcePath == null ? ImageFormat.JPG : ImageFormat.fromFile(sourcePath.toFile());
	}

	/** The region of the scene that a render from the station keeps: the station's place. */
	public BoundingBox getBounds() {
		// A box around the single point of the position, narrowed to float.
		return BoundingBox.of(java.util.List.of(new geometry.Point3f((float) position.x, (float) position.y, (float) position.z)));
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/** True when the station is placed in the scene (it has a matrix). */
	public boolean isPlaced() {
		// Any matrix set by setMatrix or copyFrom counts, even an identity one.
		return matrix != null;
	}

	/** The station's north angle (radians). */
	public double getAngle() {
		return angle;
	}

	/** Sets the station's north angle; with {@code changed} the station counts as changed. */
	public void setNorthAngle(double angle, boolean changed) {
		this.angle = angle;
		// OR-assign: a false changed never clears a flag already set.
		dirty |= changed;
	}

	/** Who produced the station's scan. */
	public String getProducer() {
		return producer;
	}

	/** Where the station stands: its matrix, else a move to its position. */
	public geometry.Matrix4 getTransform() {
		if (matrix != null) {
			return matrix;
		}
		final geometry.Matrix4 move = new geometry.Matrix4();
		move.setIdentity();
		// Built anew on each call, from the position's three coordinates.
		move.setTranslation(new org.jogamp.vecmath.Vector3d(position.x, position.y, position.z));
		return move;
	}

	/** The station's name as the user reads it: its label. */
	public String getDisplayName() {
		return getLabel();
	}

	/** Sets a property; with {@code changed} the station counts as changed. */
	public void setProperty(String key, Object value, boolean changed) {
		properties.put(key, value);
		// A false changed never clears a flag already set.
		dirty |= changed;
	}

	public void setPlatform(PlatformType platformType) {
		this.platformType = platformType;
	}

	public void setResolution(Resolution resolution) {
		this.resolution = resolution;
	}

	public Resolution getResolution() {
		return resolution;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** True when the station was picked by hand: none is but a kind of station that keeps its pick. */
	public boolean isFlagged() {
		return false;
	}

	/** The document that the station belongs to, or null. */
	public DocumentWriter getStore() {
		return store;
	}

	/** Puts the station into {@code store}, the document it belongs to from now on (the group and anchor: none kept). */
	public void assign(Object group, DocumentWriter store, Object anchor) {
		// The station is filed under its name at this moment, so a later rename does not file it
		// again.
		this.store = store;
		if (store != null) {
			store.addDirection(getName(), this);
		}
	}

	/** True when a conversion of the station waits to be saved. */
	public boolean isCommitted() {
		// reset does not clear conversionResult, so this answer outlives reset.
		return conversionResult != null;
	}

	/** Forgets what the conversion left: its working file. */
	public void reset() {
		// State and the conversion result stay as they were.
		workingPath = null;
	}

	/** Takes the station's position from {@code source}. */
	public boolean loadFromSensor(geometry.PositionSource source) {
		// A null source leaves the position as it was and answers false.
		if (source == null) {
			return false;
		}
		// A new vector from the source's three values, handed to moveTo.
		moveTo(new Vector3(source.getXValue(), source.getYValue(), source.getZValue()));
		return true;
	}

	/** Takes the station's position from {@code source}; {@code picked} is for a station that keeps a pick. */
	public boolean loadFromSensor(geometry.PositionSource source, boolean picked) {
		return loadFromSensor(source);
	}

	// ---- the loads of the page's images: their listeners and the memory that the images take

	private final java.util.List<app.image.Listener<java.awt.image.BufferedImage>> imageListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The page owns its images. */
	public OwnerContext getOwnerContext() {
		// The page is its own owner context.
		return this;
	}

	/** A listener that wants the page's images while it is valid: the images that the page hands out get it. */
	public void addListener(app.image.Listener<java.awt.image.BufferedImage> listener) {
		// Kept in a copy-on-write list, so getImage can walk the listeners while others are added
		// or removed on other threads.
		imageListeners.add(listener);
	}

	/**
	 * Only later getImage calls are affected; images already handed out were given the listener
	 * before.
	 */
	public void removeListener(app.image.Listener<java.awt.image.BufferedImage> listener) {
		imageListeners.remove(listener);
	}

	/** The bytes that the page's loaded images of {@code keys} take. */
	public long getMemorySize(CacheKey[] keys) {
		// Each key goes through getImage, which calls filter with every listener again; an empty
		// array gives 0.
		long bytes = 0;
		for (CacheKey key : keys) {
			bytes += getImage(key).getMemoryUsage();
		}
		return bytes;
	}
}
