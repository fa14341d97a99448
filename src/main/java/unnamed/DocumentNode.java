/*
 * Builds a named tree of nodes, each holding ordered children, a property map and optionally a
 * group config. Lookups walk the children by name: findChild searches one level or the whole
 * subtree, find follows a path of names, and lookup creates a missing child with a new group
 * attached under this node's group. The config stays null until setConfig is called, and until
 * then getConfig and plane give null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the document tree: its name, properties, children and the group it holds.
 */
public class DocumentNode {

	private final String name;
	private final List<DocumentNode> children = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private BaseConfig config;

	public DocumentNode(String name) {
		this.name = name;
	}

	/** A node of the tree that {@code notifier} tells of changes below (the node's name is empty). */
	public DocumentNode(ChangeNotifier notifier) {
		// The notifier is not stored; getNotifier later builds a fresh one around this node.
		this("");
	}

	public String getName() {
		return name;
	}

	public DocumentNode addChild(DocumentNode child) {
		children.add(child);
		return child;
	}

	public List<DocumentNode> getChildren() {
		return children;
	}

	/**
	 * The child named {@code name}; with {@code deep} true the whole subtree is searched.
	 * Null when none has that name.
	 */
	public DocumentNode findChild(String name, Boolean deep) {
		// All direct children are checked before any subtree, so a shallow match wins over a
		// deeper one that comes earlier in order.
		for (DocumentNode child : children) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		// A null deep counts as false.
		if (Boolean.TRUE.equals(deep)) {
			for (DocumentNode child : children) {
				final DocumentNode found = child.findChild(name, true);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The group the node holds. */
	public BaseConfig getElement() {
		return config;
	}

	/** The group that the node holds. */
	public BaseConfig getItem() {
		return config;
	}

	public BaseConfig getConfig() {
		return config;
	}

	/** The project of the group that the node holds, or null. */
	public Account plane() {
		return config != null ? config.getAccount() : null;
	}

	void setConfig(BaseConfig config) {
		this.config = config;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	@Override
	public String toString() {
		return name;
	}

	/** The notifier of changes below this node. */
	public ChangeNotifier getNotifier() {
		return new ChangeNotifier(this);
	}

	/**
	 * The child named {@code name}, made with a group of its own below this node's group when there is none; the
	 * range {@code from} to {@code to} of the group's items and {@code options} are not used to find it.
	 */
	public DocumentNode lookup(String name, int from, int to, Object options) {
		DocumentNode child = findChild(name, false);
		if (child == null) {
			child = addChild(new DocumentNode(name));
			// The group id comes from the child count after adding. With no group, the third child
			// gets 3; under a group of id 4, it gets 4003.
			final BaseConfig group = new BaseConfig(config == null ? children.size() : config.getId() * 1000 + children.size(), name, child);
			// Without a group on this node, the new group hangs under no parent.
			if (config != null) {
				config.addChild(group);
			}
		}
		return child;
	}

	private final ProjectModel listeners = new ProjectModel();

	/** Who hears of changes below this node. */
	public ProjectModel getListeners() {
		return listeners;
	}

	/**
	 * The node that the names lead to, from this one down, a name a level; with {@code ignoreCase} names match
	 * whatever their case, with {@code trim} without their outer spaces, empty names are skipped with
	 * {@code skipEmpty}, and with {@code closest} the deepest node reached is taken when a name is not found
	 * (else null). No names: this node.
	 */
	public DocumentNode find(String[] names, boolean ignoreCase, boolean trim, boolean skipEmpty, boolean closest) {
		DocumentNode node = this;
		for (String name : names) {
			// With trim and skipEmpty together, a name made only of spaces is skipped.
			final String wanted = trim ? name.trim() : name;
			if (skipEmpty && wanted.isEmpty()) {
				continue;
			}
			DocumentNode next = null;
			for (DocumentNode child : node.children) {
				if (ignoreCase ? child.name.equalsIgnoreCase(wanted) : child.name.equals(wanted)) {
					next = child;
					break;
				}
			}
			if (next == null) {
				// Example: for the path a/b/c where only a/b exists, closest returns b and
				// otherwise the result is null.
				return closest ? node : null;
			}
			node = next;
		}
		return node;
	}
}
