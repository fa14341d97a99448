/*
 * Keeps a document's group registry in separate maps: root groups by RootType, per-kind import
 * groups made on first request, groups made explicitly, placement matrices and one selection.
 * getRoot builds a fresh container on each call whose tree node collects the kind groups' and the
 * made groups' nodes, so describe and getPrimary always see the current set. Static helpers hang
 * notifications and configs under tree nodes and tag them.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The root groups of a document, by kind. */
public class RootGroups {

	/**
	 * EnumMap keeps keys in the enum's declared order, which fixes the order that getIndex sees.
	 */
	private final Map<RootType, BaseConfig> roots = new EnumMap<>(RootType.class);

	public void setRoot(RootType type, BaseConfig config) {
		roots.put(type, config);
	}

	/** The root group of that kind, or null. */
	public BaseConfig findRoot(RootType type) {
		return type == null ? null : roots.get(type);
	}

	/** The number of root groups. */
	public int size() {
		return roots.size();
	}

	private final Map<ElementType2, geometry.Matrix4> matrices = new EnumMap<>(ElementType2.class);

	/** The placement of imports of that kind in the project, or null when they are not moved. */
	public geometry.Matrix4 getMatrix(ElementType2 type) {
		return matrices.get(type);
	}

	public void setMatrix(ElementType2 type, geometry.Matrix4 matrix) {
		matrices.put(type, matrix);
	}

	/** The time in whole seconds: the milliseconds are dropped. */
	public static long normalizeTime(long time) {
		// For positive times this rounds down: 12345 becomes 12000. For negative times the
		// remainder is negative, so -1500 becomes -1000.
		return time - time % 1000;
	}

	/** True when the group is registered in a project: it lies in one of the project's groups. */
	public static boolean isRegistered(BaseConfig config) {
		return config != null && config.getParentConfig() != null;
	}

	/** True when the group has a time (its data was taken at a known moment). */
	public static boolean isTimed(BaseConfig config) {
		// A time of 0 counts as no time.
		return config != null && config.getTime() != 0;
	}
	private BaseConfig selected;

	/** The selected group, or null; {@code deep} is for a selection below the roots, kept as the one group here. */
	public BaseConfig getSelected(boolean deep) {
		return selected;
	}

	/** Selects the group (null: none); {@code notify} is for listeners of the selection, which a document has none of here. */
	public void setSelected(BaseConfig config, boolean notify) {
		selected = config;
	}

	private final Map<ElementType2, BaseConfig> configs = new EnumMap<>(ElementType2.class);

	/** The group of the imports of that kind; an empty one the first time. */
	public BaseConfig getConfig(ElementType2 type) {
		// computeIfAbsent makes the group once per kind and returns the same instance afterwards;
		// its id is the kind's ordinal, its name and tree node name are the kind's name, and its
		// type property is the kind itself.
		return configs.computeIfAbsent(type, kind -> {
			final BaseConfig group = new BaseConfig(kind.ordinal(), kind.name(), new DocumentNode(kind.name()));
			group.getProperties().put("type", kind);
			return group;
		});
	}

	/** A group above the groups of every kind and those made: its tree node holds theirs. */
	public BaseConfig getRoot() {
		// Nothing is cached: each call builds a new root with id -1 and adds every kind group's
		// node, then every made group's node, under a new tree node.
		final BaseConfig root = new BaseConfig(-1, "", new DocumentNode(""));
		configs.values().forEach(config -> root.getBounds().addChild(config.getBounds()));
		made.forEach(config -> root.getBounds().addChild(config.getBounds()));
		return root;
	}

	/**
	 * Groups from create, in creation order; find searches them newest first.
	 */
	private final java.util.List<BaseConfig> made = new java.util.ArrayList<>();

	/** The group that new groups go under: the one above all. */
	public BaseConfig getPrimary() {
		// Each call returns a distinct root object, so callers cannot compare primaries by
		// identity.
		return getRoot();
	}

	/** Makes a group named {@code title} with the id {@code id} under the tree node {@code parent}. */
	public BaseConfig create(String title, long id, DocumentNode parent, Object options) {
		// The group's node goes under parent, and the group is also recorded in made so that
		// getRoot and find list it; duplicate ids are accepted.
		final BaseConfig group = new BaseConfig(id, title, new DocumentNode(title));
		parent.addChild(group.getBounds());
		made.add(group);
		return group;
	}

	/** The group with the id {@code id}: the last made, else one of a kind; null when there is none. */
	public BaseConfig find(long id) {
		// Searching from the end lets the most recently made group win among equal ids; kind
		// groups are checked only when no made group matches.
		for (int i = made.size() - 1; i >= 0; i--) {
			if (made.get(i).getId() == id) {
				return made.get(i);
			}
		}
		return configs.values().stream().filter(config -> config.getId() == id).findFirst().orElse(null);
	}

	/** The groups and how many items each holds, a line each. */
	public String describe() {
		final StringBuilder text = new StringBuilder();
		// Lines follow getRoot's order, kind groups in enum order and then made groups in creation
		// order; each line is the node's name and its group's child count, such as "NAME: 3".
		for (DocumentNode group : getRoot().getBounds().getChildren()) {
			text.append(group.getName()).append(": ").append(group.getElement().getChildren().size()).append('\n');
		}
		return text.toString();
	}

	/** The group of that kind, or null when there is none yet. */
	public BaseConfig get(ElementType2 type) {
		// Unlike getConfig, this never creates a group.
		return configs.get(type);
	}

	public void put(ElementType2 type, BaseConfig group) {
		// Replaces any group of that kind, including one that getConfig made, so later getConfig
		// calls return this one.
		configs.put(type, group);
	}
	private final TreeContext treeContext = new TreeContext();

	/** The tagged elements that MainWindow's tree table shows. */
	public TreeContext getTreeContext() {
		return treeContext;
	}

	/** The group of the imports of {@code kind}, with {@code properties} (its tag among them) set on it. */
	public BaseConfig open(String tag, ElementType2 kind, long time, PropertyMap properties) {
		// The group comes from getConfig, so the first open of a kind creates it; properties are
		// copied one by one into the shared per-kind group, so a later open of the same kind
		// overwrites matching keys.
		final BaseConfig config = getConfig(kind);
		properties.forEach((key, value) -> config.setProperty(key, value, false));
		return config;
	}

	/** The place of the selected group among the root groups, -1 when none is selected. */
	public int getIndex() {
		// The values are copied to a list in RootType order, and indexOf compares with equals; a
		// selection that is not a root, or no selection, gives -1.
		return new java.util.ArrayList<>(roots.values()).indexOf(getSelected(false));
	}

	/** The folder where the settings are kept: the program's data folder. */
	public java.nio.file.Path getPath() {
		return Environment.getDataRoot();
	}

	/** A new, empty group named {@code name}. */
	public static BaseConfig create(String name) {
		// Every group made this way has id 0 and is not recorded in made, so find does not return
		// it.
		return new BaseConfig(0, name, new DocumentNode(name));
	}

	/** The element {@code node} as an item of the group of the tree node {@code parent}, tagged {@code tag}. */
	public static SceneItem fromNotification(AddNotification node, DocumentNode parent, String tag) {
		// The group is the parent node's element; a parent with no element leaves the
		// notification's owner as it is.
		final BaseConfig group = parent.getElement();
		if (group != null && node.getOwner() != group) {
			// The node leaves its old owner before joining the new one, so it belongs to one group
			// at a time.
			if (node.getOwner() != null) {
				node.getOwner().removeNode(node);
			}
			group.addNode(node);
		}
		// The tag is set in every case, even when the owner did not change.
		node.setProperty("tag", tag);
		return node;
	}

	/**
	 * The group of the tree node {@code source}, hung under the tree node {@code parent}, tagged {@code tag};
	 * {@code open}, {@code shown} and {@code progress} are not used here.
	 */
	public static SceneItem fromConfig(DocumentNode source, DocumentNode parent, boolean open, String tag, boolean shown,
			TaskStatus progress) {
		final BaseConfig group = source.getElement();
		// The contains check keeps a repeated call from adding source twice; the element link is
		// made only along with the first tree link, and only if parent has an element.
		if (!parent.getChildren().contains(source)) {
			parent.addChild(source);
			if (parent.getElement() != null) {
				parent.getElement().addChild(group);
			}
		}
		// source must carry an element, since group is used here without a null check.
		group.setProperty("tag", tag, false);
		return group;
	}
}
