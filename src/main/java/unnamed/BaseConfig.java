/*
 * A group in the scene tree that holds two separate lists: its items, each told that this group
 * owns it, and its sub-groups, each given this group as its parent. Most values live in a
 * PropertyMap under text keys and are read back with type checks that fall back to 0, null or a
 * default. The display flags (drawn, drawn in 3D, drawn in map) notify observers kept per property
 * kind, but only when asked to. Walks up the parent chain give the account, root, path and
 * file-name prefix, and walks down give all items, reports and lookups by file path.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A group of scene items in the document tree, with its place in the tree (its bounds node),
 * an id, a title and properties.
 */
public class BaseConfig extends TreeNode<Object, AddNotification> implements SceneItem, CheckFactory {

	/**
	 * Stays 0 until setId is called, unless it is passed in; fromProperties reads it from the
	 * row's "id" key.
	 */
	private long id;
	private String title;
	/**
	 * The constructor tells this node about the group, so the node and the group refer to each
	 * other.
	 */
	private final DocumentNode bounds;
	/**
	 * The items of this group in insertion order; the list does not reject duplicates, so adding
	 * the same item twice lists it twice.
	 */
	private final List<AddNotification> nodes = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	/**
	 * Holds only the type from the latest notifyChange call; each call overwrites the one before.
	 */
	private ChangeType lastChange;
	private final Metadata metadata = new Metadata();
	/**
	 * The sub-groups of this group; their parent field points back here and is kept in step by
	 * addChild and removeChild.
	 */
	private final List<BaseConfig> children = new ArrayList<>();

	public BaseConfig(long id, String title, DocumentNode bounds) {
		this.id = id;
		this.title = title;
		this.bounds = bounds;
		// A null bounds node is allowed; fromProperties passes null.
		if (bounds != null) {
			bounds.setConfig(this);
		}
	}

	/** A group without id or title yet, in the node {@code bounds} of the tree (or none). */
	public BaseConfig(DocumentNode bounds) {
		this(0, "", bounds);
	}

	public void setId(long id) {
		this.id = id;
	}

	/** Sets the title; with {@code notify} listeners hear of it as a light group change. */
	public void setTitle(String title, boolean notify) {
		this.title = title;
		if (notify) {
			// The datelastmodified scope also stamps that property with the current time.
			notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.datelastmodified);
		}
	}

	/** Sets the group's depth in its tree (its "level" property). */
	public void setLevel(int level) {
		properties.put("level", level);
	}

	/** Opens or closes the group in the trees that show it (its "open" property). */
	public void setOpen(boolean open) {
		properties.put("open", open);
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public DocumentNode getBounds() {
		return bounds;
	}

	/** Adds an item to this group. */
	public void addNode(AddNotification node) {
		nodes.add(node);
		// The owner is set after the item is added, so the item points back at this group.
		node.setOwner(this);
	}

	/** Takes an item out of this group. */
	public void removeNode(AddNotification node) {
		// The owner is cleared only when the item was in this list, so removing an item that
		// belongs elsewhere leaves its owner unchanged.
		if (nodes.remove(node)) {
			node.setOwner(null);
		}
	}

	public void forEachNode(Consumer<AddNotification> action) {
		nodes.forEach(action);
	}

	/** The first item of the group, or null when it has none. */
	public AddNotification getFirstNode() {
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/** What the group was made from; none here. */
	public Object getSource() {
		return null;
	}

	public String getSourceName() {
		return getTitle();
	}

	public Long getSourceId() {
		return getId();
	}

	/** Shows the group (with {@code notify} its observers hear of it); {@code active} draws it. */
	public void setActive(boolean active, boolean notify) {
		// Only the drawn flag changes; the 3D and map flags are left as they are.
		setDrawn(active, notify);
	}

	/** Tells of the group's change. */
	public void refresh() {
		notifyChange(ChangeType.STRUCTURE_MODIFIED, false, Scope.datelastmodified);
	}

	/** The group's kept transform (the identity when it keeps none). */
	public geometry.Matrix4 getMatrix() {
		final geometry.Matrix4 matrix = new geometry.Matrix4();
		matrix.setIdentity();
		// The TRANSFORM property is taken only when it holds a Matrix4, so a missing value or a
		// value of any other type gives the identity.
		if (getProperty(Category.TRANSFORM) instanceof geometry.Matrix4 kept) {
			matrix.set(kept);
		}
		return matrix;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** The item's value for {@code column}: its property of the column's name. */
	@Override
	public Object getValue(Check column) {
		return getProperty(column.getName());
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Sets the value of {@code check}: the property of its name. */
	public void set(Check check, Object value) {
		// Does not notify listeners.
		setProperty(check.getName(), value, false);
	}

	/** Sets a property; with {@code notify} listeners hear of it as a light group change. */
	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		if (notify) {
			notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.datelastmodified);
		}
	}

	/** Records a change of the group; with a scope the group's date of last change is set. */
	public void notifyChange(ChangeType type, boolean deep, Scope scope) {
		lastChange = type;
		// Only the datelastmodified scope stamps the time, in epoch milliseconds; a null scope, as
		// stamp passes, only records the type.
		if (scope == Scope.datelastmodified) {
			properties.put(Scope.datelastmodified.name(), System.currentTimeMillis());
		}
		// A deep change is passed to each item with deep set to false; sub-groups are not told.
		if (deep) {
			forEachNode(node -> node.notifyChange(type, false));
		}
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setOwner(String owner) {
		// The owner is kept in the metadata, not in the property map, so toProperties leaves it
		// out.
		metadata.put("owner", owner);
	}

	/** The size in bytes of the group's data, as its "length" property holds it. */
	public long getLength() {
		final Object length = properties.get("length");
		// Any Number is accepted, so an Integer 12 gives 12L; a missing value or a value that is
		// not a number gives 0.
		return length instanceof Number number ? number.longValue() : 0;
	}

	public void addChild(BaseConfig child) {
		children.add(child);
		// Sets the parent link that getAccount, getPath, prefix and getRoot walk up.
		child.parent = this;
	}

	public int getChildCount() {
		return children.size();
	}

	public BaseConfig getChild(int index) {
		return children.get(index);
	}

	/** The last change recorded, or null. */
	public ChangeType getLastChange() {
		return lastChange;
	}

	@Override
	public String toString() {
		return title;
	}

	/**
	 * Set and cleared only by the parent's addChild and removeChild.
	 */
	private BaseConfig parent;
	private Account account;
	private java.awt.Color color = ColorUtil.DEFAULT;
	private boolean drawn;
	private boolean drawnIn3D;
	private boolean drawnInMap;
	private final PageFlags pageFlags = new PageFlags();
	/**
	 * One observer list per property kind, created on the first addObserver call; firing a kind
	 * that has no observers reaches nobody.
	 */
	private final java.util.Map<PropertyKind, List<java.util.function.BiConsumer<BaseConfig, Object>>> observers = new java.util.EnumMap<>(PropertyKind.class);

	/** The time of the group's data (ms), as its "time" property holds it; 0 when it has none. */
	public long getTime() {
		final Object time = properties.get("time");
		return time instanceof Number number ? number.longValue() : 0;
	}

	/** Has {@code observer} told (with this group and the new value) when the property changes. */
	public void addObserver(PropertyKind kind, java.util.function.BiConsumer<BaseConfig, Object> observer) {
		observers.computeIfAbsent(kind, k -> new ArrayList<>()).add(observer);
	}

	private void fire(PropertyKind kind, Object value) {
		observers.getOrDefault(kind, List.of()).forEach(observer -> observer.accept(this, value));
	}

	/** The project the group belongs to: its own, else its parent's. */
	public Account getAccount() {
		// The group's own account wins; otherwise the walk goes up the parents until one has an
		// account, and a top group without one gives null. For example, a group with no account
		// under a parent holding account A gives A.
		return account != null || parent == null ? account : parent.getAccount();
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/** The views loaded into this group (one per imported time). */
	public PageFlags getPageFlags() {
		return pageFlags;
	}

	/** The items of the group. */
	public List<AddNotification> getChildren() {
		// Returns the live list of items, not the sub-groups; adding to it directly skips the
		// owner link that addNode sets.
		return nodes;
	}

	/** Runs {@code action} on this group and every group below it. */
	public void forEachConfig(Consumer<BaseConfig> action) {
		action.accept(this);
		// Visits in pre-order, depth first: each group comes before its sub-groups.
		children.forEach(child -> child.forEachConfig(action));
	}

	/** Runs {@code action} on the groups directly below this one. */
	public void forEachSubConfig(Consumer<BaseConfig> action) {
		children.forEach(action);
	}

	public void forEachElement(Consumer<AddNotification> action) {
		nodes.forEach(action);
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

	/** Shows or hides the group; with {@code notify} its observers are told. */
	public void setDrawn(boolean drawn, boolean notify) {
		this.drawn = drawn;
		if (notify) {
			fire(PropertyKind.DRAWN, drawn);
		}
	}

	public void setDrawnIn3D(boolean drawnIn3D, boolean notify) {
		this.drawnIn3D = drawnIn3D;
		if (notify) {
			fire(PropertyKind.DRAWN_IN_3D, drawnIn3D);
		}
	}

	public void setDrawnInMap(boolean drawnInMap, boolean notify) {
		this.drawnInMap = drawnInMap;
		if (notify) {
			fire(PropertyKind.DRAWN_IN_MAP, drawnInMap);
		}
	}

	public String getName() {
		return title;
	}

	/** Sets a display property of the group: shown at all, in 3D views, in maps. */
	public void setProperty(PropertyKind kind, boolean value, boolean notify) {
		// Each kind goes to its own setter, which fires only that kind.
		switch (kind) {
		case DRAWN -> setDrawn(value, notify);
		case DRAWN_IN_3D -> setDrawnIn3D(value, notify);
		case DRAWN_IN_MAP -> setDrawnInMap(value, notify);
		}
	}

	/** True when the group is shown in {@code view}: in a map when it is drawn in maps, else in 3D. */
	public boolean isDrawnIn(Reference view) {
		// A MapCanvas view reads the map flag; every other view, including null, reads the 3D
		// flag.
		return view instanceof MapCanvas ? isDrawnInMap() : isDrawnIn3D();
	}

	/** True when the group's items are loaded. */
	public boolean isLoaded() {
		// An empty group counts as not loaded, so prepare leaves it unloaded.
		return !nodes.isEmpty();
	}

	/** Makes the group's items belong to it again (after items were moved between groups). */
	public void validate() {
		// Sets this group as owner of each item again; the items are not taken out of other
		// groups' lists.
		nodes.forEach(node -> node.setOwner(this));
	}

	public java.awt.Color getColor() {
		return color;
	}

	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	/** The group this one lies in, or null. */
	public BaseConfig getParentConfig() {
		return parent;
	}

	/** The id of the group this one lies in, 0 when none. */
	@Override
	public long getParentKey() {
		// 0 also results when the parent's id is still 0, so the two cases look the same.
		return parent == null ? 0 : parent.getId();
	}

	public void removeChild(BaseConfig child) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}
	/** The group's description: its "description" property. */
	public String getDescription() {
		return (String) properties.get("description");
	}

	/** The group's value: its "value" property. */
	public Object getValue() {
		return properties.get("value");
	}

	/** The kind of the group: its "type" property, NULL when it has none. */
	public ElementType2 getType() {
		// Any value that is not an ElementType2 falls back to NULL.
		return properties.get("type") instanceof ElementType2 type ? type : ElementType2.NULL;
	}

	/** The most items the group takes: its "maxCount" property, 0 when it has none. */
	public int getMaxCount() {
		return properties.get("maxCount") instanceof Number count ? count.intValue() : 0;
	}

	/** True when the group's "active" property is set. */
	public boolean isActive() {
		// Only Boolean.TRUE counts, so a missing property or the text "true" gives false.
		return Boolean.TRUE.equals(properties.get("active"));
	}

	/** When the group was made: its "created" property. */
	public java.util.Date getCreated() {
		// A value of another type throws ClassCastException, and a missing one gives null.
		return (java.util.Date) properties.get("created");
	}

	/** When the group was changed last: its "modified" property, or null. */
	public java.util.Date getModified() {
		return (java.util.Date) properties.get("modified");
	}

	/** The group as a row: its properties with its "id" and "title". */
	public PropertyMap toProperties() {
		final PropertyMap row = new PropertyMap();
		row.putAll(properties);
		// The id and title are put after the properties, so they override any properties with
		// those names.
		row.put("id", id);
		row.put("title", title);
		return row;
	}

	/** The group that {@link #toProperties()} gave the row of. */
	public static BaseConfig fromProperties(PropertyMap row) {
		// Requires a Number under "id", or this line throws. With no bounds node, the new group
		// sits in no tree.
		final BaseConfig config = new BaseConfig(((Number) row.get("id")).longValue(), (String) row.get("title"), null);
		config.properties.putAll(row);
		// The id and title are removed again so that the map holds only properties. For example,
		// the row {level=2, id=7, title=A} gives id 7, title A and the properties {level=2}.
		config.properties.remove("id");
		config.properties.remove("title");
		return config;
	}
	/** The property {@code key}, or null. */
	public Object getValue(String key) {
		return properties.get(key);
	}

	/** The property {@code key} as text, "" when it has none. */
	public String getString(String key) {
		final Object value = properties.get(key);
		// Any non-null value is turned to text by toString, so 3 gives "3".
		return value == null ? "" : value.toString();
	}

	/** What the names of the group's documents begin with: its title. */
	public String prefix() {
		return title;
	}

	/** True when the group's "locked" property is set: its documents stay where they are. */
	public boolean isLocked() {
		return Boolean.TRUE.equals(properties.get("locked"));
	}

	/** The text of the group's validation state ("state" property), or null. */
	public String getState() {
		return (String) properties.get("state");
	}

	/** Marks the group as changed at {@code date}; with {@code notify} its listeners hear of it. */
	public void stamp(java.util.Date date, boolean notify) {
		properties.put("modified", date);
		if (notify) {
			// The scope is null, so notifyChange records the type but does not overwrite
			// datelastmodified.
			notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, null);
		}
	}

	/** Empties the group for the import that follows. */
	public void prepare() {
		// Only the item list is cleared; sub-groups, properties and the removed items' owner
		// fields stay as they were.
		nodes.clear();
	}

	/** The items below {@code item}: a group's items and those of its sub-groups; an item itself. */
	public static List<AddNotification> collectItems(SceneItem item) {
		final List<AddNotification> items = new ArrayList<>();
		if (item instanceof BaseConfig group) {
			// Follows forEachConfig's pre-order, so a group's own items come before those of its
			// sub-groups.
			group.forEachConfig(config -> items.addAll(config.getChildren()));
		} else if (item instanceof AddNotification single) {
			// An object that is neither a group nor an item gives an empty list.
			items.add(single);
		}
		return items;
	}

	/** The names of the groups from the top of the tree down to this one. */
	public GroupPath getPath() {
		// Builds the list from the top: the parent's path first, then this group's name. For
		// example, groups Site, Floor and Room give [Site, Floor, Room].
		final List<String> names = getParentConfig() == null ? new ArrayList<>() : new ArrayList<>(getParentConfig().getPath().names());
		names.add(getName());
		return new GroupPath(names);
	}

	/** A group's place in the tree: the names from the top down. */
	public record GroupPath(List<String> names) {
		/** The names below {@code base}, joined with '/' (all of them when this path is not below it). */
		public String relativeTo(GroupPath base) {
			// Below means base is a prefix of names. For example, [Site, Floor, Room] relative to
			// [Site] gives "Floor/Room", relative to [Other] gives "Site/Floor/Room", and equal
			// paths give "".
			final boolean below = names.size() >= base.names.size() && names.subList(0, base.names.size()).equals(base.names);
			return String.join("/", below ? names.subList(base.names.size(), names.size()) : names);
		}
	}

	/** What the names of {@code item}'s files begin with: the group's title, with {@code withPath} those of the groups above too. */
	public String prefix(SceneItem item, boolean withPath) {
		// With the path, titles are joined from the top down with no separator, so titles A, B and
		// C give "ABC".
		return withPath && getParentConfig() != null ? getParentConfig().prefix(item, true) + prefix() : prefix();
	}

	/** The group's name, then its sub-groups' and items' lines one level deeper. */
	@Override
	public void appendReport(List<String> lines, int level, SceneItem root, java.util.ArrayList<java.awt.Color> colors,
			geometry.Matrix4 transform) {
		SceneItem.super.appendReport(lines, level, root, colors, transform);
		// The sub-groups' lines come before the lines of this group's own items.
		children.forEach(child -> child.appendReport(lines, level + 1, root, colors, transform));
		nodes.forEach(node -> node.appendReport(lines, level + 1, root, colors, transform));
	}

	/** The group's name, then its sub-groups' and items' lines one level deeper. */
	@Override
	public void appendDetailedReport(List<String> lines, int level, SceneItem root, geometry.Matrix4 transform, String prefix,
			boolean details) {
		SceneItem.super.appendDetailedReport(lines, level, root, transform, prefix, details);
		children.forEach(child -> child.appendDetailedReport(lines, level + 1, root, transform, prefix, details));
		nodes.forEach(node -> node.appendDetailedReport(lines, level + 1, root, transform, prefix, details));
	}

	/** Runs {@code action} on every item of the group and of its sub-groups. */
	public void forEachItem(Consumer<AddNotification> action) {
		collectItems(this).forEach(action);
	}

	/** Numbers the items of the group and of its sub-groups in their order, each {@code step} after the last number of {@code counter}. */
	public void numberItems(java.util.concurrent.atomic.AtomicLong counter, int step) {
		// addAndGet runs before each item, so with the counter at 10 and a step of 5 the items get
		// 15, 20 and 25, and the counter ends at 25. The cast to int wraps values above
		// Integer.MAX_VALUE.
		forEachItem(item -> item.setOrder((int) counter.addAndGet(step)));
	}
	/** The number of items of the group. */
	public int getCount() {
		return nodes.size();
	}

	private final FilterList filters = new FilterList();

	/** The named filters of the group. */
	public FilterList getFilters() {
		return filters;
	}


	/** The node at the top of the tree that the group is in. */
	public DocumentNode getRoot() {
		// Walks up to the top group and gives its bounds node, which is null for a group built by
		// fromProperties.
		return getParentConfig() != null ? getParentConfig().getRoot() : getBounds();
	}

	private javafx.util.Pair<String, String> activeSelection;

	/** The items of the group as (name, label) pairs, in the group's order. */
	public List<javafx.util.Pair<String, String>> getItems() {
		final List<javafx.util.Pair<String, String>> items = new ArrayList<>();
		// The pairs are built anew on each call, so the list does not follow later changes to the
		// items.
		nodes.forEach(node -> items.add(new javafx.util.Pair<>(node.getName(), node.getLabel())));
		return items;
	}

	/** The active item as a (name, label) pair, or null. */
	public javafx.util.Pair<String, String> getActiveSelection() {
		return activeSelection;
	}

	/** Makes {@code selection} the active item; the data listeners hear of it. */
	public void setActiveSelection(javafx.util.Pair<String, String> selection) {
		activeSelection = selection;
		// The dispatcher is told even when the selection is unchanged or null.
		EventDispatcher.getInstance().fireDataChanged(this);
	}

	/** The group at or below {@code root} whose file (its FILE_PATH property) is {@code path}, or null. */
	public static BaseConfig findByPath(BaseConfig root, java.nio.file.Path path) {
		// Compares the path's text exactly with the property. The search is depth first, checks
		// this group first, and the first match wins.
		if (path.toString().equals(root.getProperty(PropertyKeys.FILE_PATH))) {
			return root;
		}
		for (BaseConfig child : root.children) {
			final BaseConfig found = findByPath(child, path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Sets when the group was made (its "created" property). */
	public void setCreated(java.util.Date date) {
		properties.put("created", date);
	}

	private ImportResult importResult;

	/** The import whose view this group is, or null. */
	public ImportResult getImportResult() {
		return importResult;
	}

	/** Makes this group the view of {@code result}. */
	public void setImportResult(ImportResult result) {
		importResult = result;
		// A null result only clears the link.
		if (result != null) {
			result.attachView(this);
		}
	}

	/** The model the group's changes are told in: the group itself. */
	public BaseConfig getModel() {
		return this;
	}

	/** Where the group tells of the changes of its items. */
	public ItemEvents getEvents() {
		// Returns a new ItemEvents on every call.
		return new ItemEvents();
	}

	// the group's flags under the names the selection menus use: point-of-view views, map, 3D views

	@Override
	public void setSelected(boolean shown, boolean notify) {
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

	/** Highlights the group's items. */
	@Override
	public void setHighlighted(boolean highlighted, boolean notify) {
		// Only the items are told; the group keeps no highlight flag of its own, and sub-groups
		// are not reached.
		nodes.forEach(node -> node.setHighlighted(highlighted, notify));
	}

	@Override
	public ActiveItem getLocation() {
		// The project found through the parent chain serves as the location.
		return getAccount();
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	/** True when the group is linked to its source (its property "linked"). */
	public boolean isLinked() {
		return Boolean.TRUE.equals(properties.get("linked"));
	}

	private DocumentNode source;

	/** The bounds the group was read from, or null. */
	public void setSource(DocumentNode source) {
		this.source = source;
	}

	/** The box round the group's items in the scene. */
	public BoundingBox getBoundingBox() {
		final BoundingBox box = new BoundingBox();
		// Starts from an empty box and takes in each item's bounds; items in sub-groups are not
		// included.
		forEachNode(node -> box.include(node.getBounds()));
		return box;
	}

	/** Shows the group everywhere (at all, in 3D views, in maps), or hides it. */
	public void setFlags(boolean drawn, boolean notify) {
		// Each setter fires its own kind, so with notify set, observers hear three separate
		// events.
		setDrawn(drawn, notify);
		setDrawnIn3D(drawn, notify);
		setDrawnInMap(drawn, notify);
	}
}
