/*
 * Holds a general scene item: its name, label, owning group, drawing and highlight flags, a
 * property map, notes, children and metadata, with plain defaults for geometry, export and
 * picking. Most setters take a notify flag. With it, notifyChange records the change type and
 * fires a ChangeEvent2 through Application. When asked, and when the item has a group, it also
 * tells the group. Many getters read from the property map and fall back to -1, null or false when
 * a key is missing or holds the wrong type. Text lines, property maps and binary input are read
 * back through readValue, which sends the key name to the item's name and every other key to
 * properties.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the scene: its name and label, its group, properties, notes and highlight.
 */
public class AddNotification implements SceneItem, Notification {

	/** Whether items tell of their changes (a viewer option). */
	public static boolean enabled = true;

	private String name;
	private String label;
	private BaseConfig owner;
	private boolean highlighted;
	private java.awt.Color color;
	/**
	 * The type passed to the latest notifyChange call, null until the first one. It is set whether
	 * or not the group is told.
	 */
	private ChangeType lastChange;
	/**
	 * Backs most values: the column lookups of getValue, flags, usage figures, the file path, the
	 * texts and every key read from documents except name.
	 */
	private final PropertyMap properties = new PropertyMap();
	private final List<NoteBuilder> notes = new ArrayList<>();

	/**
	 * The label starts equal to the name, so prepare has nothing to fill in unless the label is
	 * later cleared.
	 */
	public AddNotification(String name) {
		this.name = name;
		this.label = name;
	}

	/** An item without a name yet (one read by its type id). */
	public AddNotification() {
		// Name and label both start empty, and prepare later copies a name that was read into the
		// empty label.
		this("");
	}

	public String getName() {
		return name;
	}

	/**
	 * Handed out directly by getChildren, so callers add and remove children on this very list.
	 */
	private final List<ChildItem> children = new ArrayList<>();

	/** The items that stand under this one. */
	public List<ChildItem> getChildren() {
		return children;
	}

	/**
	 * -1 means no place in a group and no file. The setters accept any value.
	 */
	private int index = -1;
	private int fileId = -1;

	private Object data;

	/** The item's loaded data (such as a point cloud's points), or null before it is loaded. */
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** The item's place in its group, -1 before it has one. */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** The id of the item's file, -1 when it has none. */
	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The group this item belongs to. */
	public BaseConfig getOwner() {
		return owner;
	}

	void setOwner(BaseConfig owner) {
		this.owner = owner;
	}

	/** The item's value for {@code column}: its property of the column's name. */
	@Override
	public Object getValue(Check column) {
		// Columns map to properties by name, so a column with no matching property gives null.
		return getProperty(column.getName());
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public void addNote(NoteBuilder note) {
		notes.add(note);
	}

	public List<NoteBuilder> getNotes() {
		return notes;
	}

	public java.awt.Color getColor() {
		return color;
	}

	/** Sets the item's colour; null gives it back its own. */
	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		// The one-argument form always notifies the item but never its group.
		setHighlighted(highlighted, true);
	}

	/** The import the item came from; none here. */
	public ImportResult getImportResult() {
		return null;
	}

	/** The name the item was imported under: its name. */
	public String getImportName() {
		return getName();
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted, boolean notify) {
		this.highlighted = highlighted;
		if (notify) {
			// Every notifying setter in this class reports the change as RECALCULATE_SHAPE,
			// whatever changed.
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	public void notifyChange(ChangeType type, boolean notifyOwner) {
		lastChange = type;
		// The event is fired on every call, before the group hears anything.
		Application.fireItemEvent(new ChangeEvent2(this, type, false));
		// The group is told only when the flag is set and an owner exists.
		if (notifyOwner && owner != null) {
			owner.notifyChange(type, false, null);
		}
	}

	public ChangeType getLastChange() {
		return lastChange;
	}

	@Override
	public String toString() {
		return name;
	}

	private boolean drawn;
	private boolean drawnIn3D;
	private boolean drawnInMap;
	private boolean customStyled;
	private Style style;

	/** The item's own look, kept as the text that describes it. */
	public record Style(String text) {
		/**
		 * Returns the text exactly as applyStyle stored it, so applyStyle with a text s followed
		 * by getStyle().serialize() gives s back.
		 */
		public String serialize() {
			return text;
		}
	}

	/** What identifies the item in its group: its name. */
	public String getIdentifier() {
		return name;
	}

	/** What describes the item: its label. */
	public Object getDescriptor() {
		return label;
	}

	public boolean isDrawn() {
		return drawn;
	}

	public boolean isDrawnIn3D() {
		return drawnIn3D;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	/** Shows the item again in the views ({@code view} names one, null all). */
	public void show(Object view) {
		setDrawn(true, true);
	}

	/**
	 * The drawn, 3D and map flags are independent. With notify, each setter tells only the item
	 * and never its group.
	 */
	public void setDrawn(boolean drawn, boolean notify) {
		this.drawn = drawn;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	public void setDrawnIn3D(boolean drawnIn3D, boolean notify) {
		this.drawnIn3D = drawnIn3D;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	public void setDrawnInMap(boolean drawnInMap, boolean notify) {
		this.drawnInMap = drawnInMap;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/** Sets the highlight; with {@code notify} the item, with {@code notifyOwner} also its group hears of it. */
	public void setHighlighted(boolean highlighted, boolean notify, boolean notifyOwner) {
		// Unlike the two-argument form, this one can also pass the change on to the group.
		this.highlighted = highlighted;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, notifyOwner);
		}
	}

	public boolean isCustomStyled() {
		return customStyled;
	}

	public void setCustomStyled(boolean customStyled, boolean notify, boolean notifyOwner) {
		this.customStyled = customStyled;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, notifyOwner);
		}
	}

	/** The item's own look, or null. */
	public Style getStyle() {
		return style;
	}

	/** Gives the item the look that {@code text} describes; null takes its own look away. */
	public void applyStyle(String text) {
		// Null clears the style, and any other text, even empty text, becomes a Style.
		style = text == null ? null : new Style(text);
	}

	/** The points of {@code layouts} that the item's surface rests on (see ScanResultInfo); null for an item without one. */
	public ScanResultInfo serial(java.util.List<AbstractLayout> layouts, java.util.List<SelectionNode> nodes, boolean restricted, int limit) {
		return null;
	}

	/** The account of the item's group, or null. */
	public Account getAccount() {
		// Null when there is no group; otherwise the group gives its own account.
		return owner == null ? null : owner.getAccount();
	}

	/** The item's properties. */
	public PropertyMap getProperties() {
		return properties;
	}

	/** The name of the item's type, which reports and exports group items by: its class's. */
	public String getTypeName() {
		// Uses the runtime class, so a subclass reports its own simple name without overriding
		// this method.
		return getClass().getSimpleName();
	}

	/** The name an item without one gets: its type's name and its number. */
	public static String defaultName(int number) {
		// For example, number 3 gives the text of the message item, a space and 3.
		return Messages.get("item") + " " + number;
	}

	/** Whether items of this type are written in a text export (writeText); plain items are not. */
	public boolean hasTextExport() {
		return false;
	}

	/** Whether items of this type are written in a data export (writeData); plain items are not. */
	public boolean hasDataExport() {
		return false;
	}

	/** The headers of the text export's columns. */
	public List<String> getColumnHeaders() {
		// One column, matching the single value that writeText puts on each line.
		return List.of(Messages.get("name"));
	}

	/** Writes the item's line of the text export. */
	public void writeText(java.io.BufferedWriter writer) throws java.io.IOException {
		// Each item writes its name and a newline, so the text and data exports are identical
		// here.
		writer.write(getName() + "\n");
	}

	/** Writes the item's line of the data export. */
	public void writeData(java.io.BufferedWriter writer) throws java.io.IOException {
		writer.write(getName() + "\n");
	}

	/** Writes the item into a binary export: its name. */
	public void writeBinary(BinaryWriter writer, geometry.Matrix4 transform) throws java.io.IOException {
		writer.writeString(getName());
	}

	/** Renames the item; with {@code notify}, it hears of the change. */
	public void setName(String name, boolean notify) {
		this.name = name;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/** Sets the property {@code key}; with {@code notify}, the item hears of the change. */
	public void setProperty(String key, Object value, boolean notify) {
		setProperty(key, value);
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/** Removes the property {@code key}; with {@code notify}, the item hears of the change. */
	public void removeProperty(String key, boolean notify) {
		properties.remove(key);
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/**
	 * Set to the moment of construction. dateCreated below is a separate field that starts null.
	 */
	private java.util.Date created = new java.util.Date();
	private java.util.Date modified;
	private boolean dirty;
	private int order;

	public void setCreated(java.util.Date created) {
		this.created = created;
	}

	public java.util.Date getCreated() {
		return created;
	}

	public void setModified(java.util.Date modified) {
		this.modified = modified;
	}

	public java.util.Date getModified() {
		return modified;
	}

	/** Marks the item as changed since it was saved; with {@code notify}, it hears of it, with {@code notifyOwner}, its group too. */
	public void setDirty(boolean dirty, boolean notify, boolean notifyOwner) {
		this.dirty = dirty;
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, notifyOwner);
		}
	}

	public void setDirty(boolean dirty, boolean notify) {
		setDirty(dirty, notify, false);
	}

	public boolean isDirty() {
		return dirty;
	}

	/** The item's place among its group's items. */
	public void setOrder(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	/** Gives the item its title (its label); with {@code notify}, it hears of it. */
	public void setTitle(String title, boolean notify) {
		setLabel(title);
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}
	}

	/** Colours the item; with {@code notify}, it hears of it, with {@code notifyOwner}, its group too. */
	public void applyColor(java.awt.Color color, boolean notify, boolean notifyOwner) {
		setColor(color);
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, notifyOwner);
		}
	}

	/** Makes the item ready to be read: an item without a label takes its name. */
	public void prepare() {
		// An empty label is replaced as well as a null one, while a label that is already set
		// stays.
		if (getLabel() == null || getLabel().isEmpty()) {
			setLabel(getName());
		}
	}

	/** The item's value: what describes it. */
	public Object getValue() {
		return getDescriptor();
	}

	/** The application that the item belongs to. */
	public Application getApplication() {
		return Application.getInstance();
	}

	/** The item's attributes: its properties. */
	public PropertyMap getAttributes() {
		return getProperties();
	}

	/**
	 * Any Number property is widened to double. A missing key, a null, or a non-number such as the
	 * text 0.5 gives -1.
	 */
	private double number(String key) {
		return getProperties().get(key) instanceof Number value ? value.doubleValue() : -1;
	}

	/** The share of the memory that the item's task uses, from 0 to 1; -1 when unknown. */
	public double getMemoryUsage() {
		// The range 0 to 1 is not checked here; the stored number is returned as it is.
		return number("memory");
	}

	/** The share of the processors that the item's task uses, from 0 to 1; -1 when unknown. */
	public double getCpuUsage() {
		return number("cpu");
	}

	/** The item's share of its group, from 0 to 1; -1 when unknown. */
	public double getShare() {
		return number("share");
	}

	public String getTitle() {
		return getLabel();
	}

	/** Where the item is: its group's name and its own, or, with {@code full}, the whole path of groups. */
	public String getLocation(boolean full) {
		// For example, item a in group g gives g/a, and without a group just a.
		return getOwner() == null ? getName() : getOwner().getName() + "/" + getName();
	}

	/**
	 * Copies the file that the item names (its FILE_PATH property) into {@code folder}, in the sub-folder that a
	 * relative name has; a relative name is looked for beside {@code page}, else below {@code base}. Where it went
	 * is kept in {@code copies}; a copy that is there already is replaced only with {@code overwrite}.
	 */
	public void copyFiles(java.util.Map<java.nio.file.Path, java.nio.file.Path> copies, java.io.File page,
			java.nio.file.Path folder, java.nio.file.Path base, boolean overwrite) {
		final Object name = getProperty(PropertyKeys.FILE_PATH);
		// A missing or empty path means there is nothing to copy.
		if (name == null || name.toString().isEmpty()) {
			return;
		}
		final java.nio.file.Path relative = java.nio.file.Path.of(name.toString());
		// The name is first resolved beside the page file, so page p.xml with name img/a.png
		// points to img/a.png next to p.xml. resolveSibling returns an absolute name unchanged.
		java.nio.file.Path file = page.getAbsoluteFile().toPath().resolveSibling(relative);
		if (!java.nio.file.Files.exists(file)) {
			// base is tried only when the first candidate does not exist, and its result is then
			// used whether or not it exists.
			file = base.resolve(relative);
		}
		// Anything that is not an existing regular file, a directory included, is skipped without
		// a message.
		if (!java.nio.file.Files.isRegularFile(file)) {
			return;
		}
		// A relative name keeps its folder part under the target, so img/a.png lands in img inside
		// folder. An absolute name goes straight into folder.
		final java.nio.file.Path subDir = relative.isAbsolute() ? null : relative.getParent();
		final java.nio.file.Path copy = (subDir == null ? folder : folder.resolve(subDir)).resolve(file.getFileName());
		// This check only works out where the copy would land. copyToDirectory does the copying,
		// and its result is recorded against the resolved source path.
		if (overwrite || !java.nio.file.Files.exists(copy)) {
			copies.put(file, PageSaver.copyToDirectory(file, folder, subDir));
		}
	}

	/** The kind of primitive that the item was built from (a loader's kind number): -1, none, for an item as such. */
	public int getPrimitiveType() {
		return -1;
	}

	/** The name of the kind of primitive numbered {@code type}. */
	public static String typeName(int type) {
		// For example, 5 gives KIND_5.
		return "KIND_" + type;
	}

	/** True when the item holds a stack of others (its properties can be shown in a window). */
	public boolean isStacked() {
		// Only a Boolean true counts here; the text true does not, unlike in isDeleted.
		return Boolean.TRUE.equals(getProperties().get("stacked"));
	}

	/** The value of the attribute {@code attribute}: its property, else its getter's value; "" when it has none. */
	public Object evaluate(String attribute, String... arguments) {
		// A stored key wins even when its value is null. Only a missing key falls back to
		// ReflectiveCall, and a null from either ends as empty text.
		final Object value = getProperties().containsKey(attribute) ? getProperties().get(attribute)
				: ReflectiveCall.invoke(attribute, this);
		return value == null ? "" : value;
	}

	// what every item of the 3D scene has: its place, its pick and its Java3D node

	private boolean pickable = true;

	/** The distance of a scene point from the item: none for an item without geometry. */
	public double distanceTo(double x, double y, double z) {
		// Infinity means that any item with geometry compares as nearer than this one.
		return Double.POSITIVE_INFINITY;
	}

	/** The box around the item: empty for an item without geometry. */
	public BoundingBox getBounds() {
		return new BoundingBox();
	}

	/** Where the ray from {@code origin} along {@code direction} hits the item, or null. */
	public PickResult pick(geometry.Point32 origin, geometry.Vector3 direction) {
		return null;
	}

	/** The item's Java3D node for the view {@code view}, drawn for {@code owner}. */
	public NodeHandle createNode(Spatial view, SceneElement owner) {
		// The handle wraps null, since there is no geometry to draw.
		return new NodeHandle(null);
	}

	/** Works the item's geometry out again. */
	public void rebuild() {
	}

	public boolean isPickable() {
		return pickable;
	}

	public void setPickable(boolean pickable) {
		this.pickable = pickable;
	}

	/** Turns the item's flag {@code flag} on or off (kept among its properties). */
	public void setFlag(String flag, boolean on) {
		setProperty(flag, Boolean.valueOf(on));
	}

	/** Sets the item's colour; with {@code notify}, its views are told (and its group, with {@code notifyOwner}). */
	public void setColor(java.awt.Color color, boolean notify, boolean notifyOwner) {
		setColor(color);
		if (notify) {
			notifyChange(ChangeType.RECALCULATE_SHAPE, notifyOwner);
		}
	}

	/** Puts the item on the drawing layer {@code layer}. */
	public void setLayer(String layer) {
		setProperty("layer", layer);
	}
	/**
	 * Both transforms stay null for the item's whole life: the field is final and ActiveElement
	 * has no setters.
	 */
	private final ActiveElement patch = new ActiveElement(null, null);

	/** The element that places the item's patch in the scene (without a transform of its own at first). */
	public ActiveElement getPatch() {
		return patch;
	}

	/** Whether the views draw the items' debugging marks. */
	public static boolean debugDraw;

	/** The transform that places the item's node in the scene: none. */
	public geometry.Matrix42 getNodeTransform() {
		// A plain item is never moved when its node is placed.
		return MatrixMath.identity();
	}

	/** The geometry that the item's shape is drawn from, or null. */
	public Object getShapeData() {
		return null;
	}

	/** Works the item's geometry out again from its data. */
	public void updateGeometry() {
		// updateGeometry and finish both only call rebuild, so a subclass that overrides rebuild
		// changes all three.
		rebuild();
	}

	/** Ends the item's building. */
	public void finish() {
		rebuild();
	}

	/** Tells the item's views to draw it again. */
	public void refresh() {
		notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}

	// what the item was made as: when, by whom, its revision, label, tags, parent and look

	private java.util.Date dateCreated;
	private int revision;
	private String ownerName = "";
	private String labelText = "";
	private java.util.List<String> tags = new ArrayList<>();
	private Object parentRef;

	public void setDateCreated(java.util.Date created) {
		this.dateCreated = created;
	}

	public java.util.Date getDateCreated() {
		return dateCreated;
	}

	public int getRevision() {
		return revision;
	}

	/** Sets the item's revision; with {@code increment}, the one after it. */
	public void setRevision(int revision, boolean increment) {
		// For example, setRevision(4, true) stores 5 and setRevision(4, false) stores 4.
		this.revision = increment ? revision + 1 : revision;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		// Null becomes empty text, and the field starts as empty text, so getLabelText never
		// returns null.
		this.labelText = labelText == null ? "" : labelText;
	}

	public java.util.List<String> getTags() {
		return tags;
	}

	public void setTags(java.util.List<String> tags, boolean notify) {
		// The list is copied, so later changes to the caller's list do not reach the item.
		this.tags = new ArrayList<>(tags);
	}

	public Object getParentRef() {
		return parentRef;
	}

	public void setParentRef(Object parentRef, boolean notify, boolean notifyOwner) {
		this.parentRef = parentRef;
	}

	public void setStyle(Style style, boolean notify) {
		this.style = style;
	}

	/** Marks the attachment {@code key} of the item as its own ({@code on}) or not. */
	public void markAttachment(String key, boolean on) {
		setProperty(key, Boolean.valueOf(on));
	}

	/** Puts the item into the document {@code root}, with its kind's flags. */
	public void applyDocument(BaseConfig root, Object scope, boolean flagA, boolean flagB, boolean flagC,
			boolean notify) {
		if (root != null) {
			// With a null root the item is put into no document.
			root.addNode(this);
		}
	}

	// the views' flags under the names the selection menus use: point-of-view views, map, 3D views

	@Override
	public void setSelected(boolean shown, boolean notify) {
		// The selection menus' three flags map onto the three drawn flags: selected to drawn,
		// enabled to map and displayed to 3D.
		setDrawn(shown, notify);
	}

	@Override
	public void setEnabled(boolean shown, boolean notify) {
		setDrawnInMap(shown, notify);
	}

	@Override
	public void setDisplayed(boolean shown, boolean notify) {
		setDrawnIn3D(shown, notify);
	}

	@Override
	public ActiveItem getLocation() {
		// The location is the group's account, which is null when the item has no group.
		return getAccount();
	}

	/** True when the item is in the trash: its property "inTrash" says so. */
	@Override
	public boolean isDeleted() {
		// Accepts a Boolean true and the exact text true, so a value read from text lines, which
		// is stored as a string, still counts. TRUE or yes do not.
		return Boolean.TRUE.equals(getProperty("inTrash")) || "true".equals(getProperty("inTrash"));
	}

	@Override
	public int getFlag(ElementType2 kind) {
		// 1 when the item has a group that the kind matches, and 0 otherwise, including when there
		// is no group.
		return owner != null && kind.matches(owner) ? 1 : 0;
	}

	/** Marks the item as waiting (its property "pending"), or not. */
	public void setPending(boolean pending) {
		// Stored as a Boolean, so isDeleted-style checks of the form Boolean.TRUE.equals would see
		// it.
		setProperty("pending", pending);
	}

	// what an annotation's row keeps of the item (QueryBuilder): its texts, its creator, its group and metadata

	private final Metadata metadata = new Metadata();

	private String text(String key) {
		final Object value = getProperty(key);
		// Returns the toString of whatever is stored, so a non-text property still reads as text.
		// A missing key gives null.
		return value == null ? null : value.toString();
	}

	/** The path of the item's node in the site: its property "note", or null. */
	public String getNote() {
		return text("note");
	}

	/** The item's own data: its property "path", or null. */
	public String getPath() {
		return text("path");
	}

	/** The address that the item links to: its property "hyperlink", or null. */
	public String getHyperlink() {
		return text("hyperlink");
	}

	/** The comments on the item: its property "comment", or null. */
	public String getComment() {
		return text("comment");
	}

	/** The name of who made the item. */
	public String getOwnerName() {
		return ownerName;
	}

	/** The id of who made the item: its property "creatorId", -1 when unknown. */
	public int getSourceId() {
		// A missing or non-number creatorId gives -1. A fraction is cut toward zero, so 7.9 gives
		// 7.
		return (int) number("creatorId");
	}

	/** True when the views show the item from the start: its property "displayedByDefault". */
	public boolean isFlagThree() {
		// A missing value becomes the text null, which parses as false. A Boolean true, or the
		// text true in any letter case, parses as true.
		return Boolean.parseBoolean(String.valueOf(getProperty("displayedByDefault")));
	}

	/** True when the item's comments may be edited: its property "commentEditing". */
	public boolean isFlagFive() {
		return Boolean.parseBoolean(String.valueOf(getProperty("commentEditing")));
	}

	/** The id of the group the item belongs to, 0 when it has none. */
	public long getGroupIndex() {
		// 0 stands for having no group, so a group whose own id is 0 gives the same result.
		return owner == null ? 0 : owner.getId();
	}

	@Override
	public long getParentKey() {
		return getGroupIndex();
	}

	/** The item's metadata. */
	public Metadata getMetadataRoot() {
		return metadata;
	}

	/** The kind of item, as the documents number it: none for an item as such. */
	public int getTypeId() {
		return 0;
	}

	// the item read by its type id (DocumentFactory): its text form, properties and binary form

	/** Puts the item into the project {@code account} of the application: a plain item keeps none of its own. */
	public void initialize(Application application, Account account) {
	}

	/** The name of the item's kind, as messages show it. */
	public String getDisplayName() {
		return getTypeName();
	}

	/** The lines of the item's text form, as one text. */
	public String joinLines(String[] lines) {
		return String.join("\n", lines);
	}

	/** Reads the item's text form {@code text} (its lines; none when null). */
	public void readText(String text, DocumentWriter document) {
		if (text != null) {
			// Splits on newline only; a carriage return left before it is removed by the trim in
			// parseLines.
			parseLines(java.util.Arrays.asList(text.split("\n")), document);
		}
	}

	/** Reads the item's lines of a document, {@code key=value} each: its name, and its other values as properties. */
	public void parseLines(List<String> lines, DocumentWriter document) {
		for (String line : lines) {
			// Only the first = splits the line, so values may contain =. Lines with no = or
			// starting with = are skipped. For example, name = Wall renames the item to Wall, and
			// a=b=c sets property a to b=c.
			final int separator = line.indexOf('=');
			if (separator > 0) {
				readValue(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
			}
		}
	}

	/** Reads the item's values from {@code source}: its name, and its other values as properties. */
	public void readProperties(PropertyMap source, DocumentWriter document) {
		source.forEach(this::readValue);
	}

	private void readValue(String key, Object value) {
		if (key.equals("name")) {
			// The key name renames the item without notifying. Every other key goes into
			// properties as read, so values from text lines stay strings.
			setName(String.valueOf(value), false);
		} else {
			setProperty(key, value);
		}
	}

	/** Reads the item's binary form: its name; false when it cannot. */
	public boolean readFrom(java.io.DataInputStream input, String name, String format) {
		try {
			// Only the name is read, as one UTF string. A failed read is logged at debug level,
			// returns false and leaves the name unchanged.
			setName(input.readUTF(), false);
			return true;
		} catch (java.io.IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}
	}
}
