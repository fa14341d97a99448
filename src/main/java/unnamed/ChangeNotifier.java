/*
 * Holds a root node and gives the groups made below it ids from a running counter; the lookups
 * scan only the root's direct children. Notices go out through the application's item event, and
 * the static scale, delay and period are shared by every notifier.
 */
package unnamed;

import java.awt.Color;

/** Makes changes to the document tree and tells of them. */
public class ChangeNotifier {

	/** How changes are told to the viewer: the scale of a change's mark, the delay before and the period between notices. */
	public static float scale = 1.0F;
	public static int delay = 500;
	public static int period = 1000;

	private final DocumentNode root;
	/**
	 * Starts at 1 and rises by one for each created group; nothing here resets it.
	 */
	private long nextId = 1;

	public ChangeNotifier(DocumentNode root) {
		this.root = root;
	}

	/** A notifier of a tree of its own (below {@code root}, else below a new root group); {@code shared}: none is. */
	public ChangeNotifier(boolean shared, DocumentNode root) {
		// shared is not read; a null root is replaced by the bounds of a new group over an
		// empty-named node.
		this(root != null ? root : new BaseConfig(new DocumentNode("")).getBounds());
	}

	/** The group of the root's child {@code index}, or null. */
	public BaseConfig getByIndex(int index) {
		return index >= 0 && index < root.getChildren().size() ? root.getChildren().get(index).getConfig() : null;
	}

	/** The group with {@code id} below the root, or null. */
	public BaseConfig getById(long id) {
		for (DocumentNode child : root.getChildren()) {
			if (child.getConfig() != null && child.getConfig().getId() == id) {
				return child.getConfig();
			}
		}
		return null;
	}

	public DocumentNode getRoot() {
		return root;
	}

	/** Adds a group named {@code name} below the root; its id follows {@code parentId}. */
	public DocumentNode createGroup(String name, int index, long parentId, Object options) {
		final DocumentNode bounds = new DocumentNode(name);
		// The id is parentId (a negative one counts as 0) plus the counter: parentId 5 with the
		// counter at 1 gives 6, and the counter moves to 2.
		new BaseConfig(Math.max(parentId, 0) + nextId++, name, bounds);
		root.addChild(bounds);
		return bounds;
	}

	/** Colours every item of the group. */
	public static void applyColor(BaseConfig config, Color color, boolean notify) {
		config.forEachNode(node -> node.setColor(color));
		if (notify) {
			config.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.datelastmodified);
		}
	}

	/** Tells the application's item handlers of a change of kind {@code type} below {@code source}. */
	public void notify(ChangeType type, DocumentNode source, boolean intermediate, Object detail) {
		// The event is built with no source, so handlers learn only the kind and the intermediate
		// flag.
		Application.fireItemEvent(new ChangeEvent2(null, type, intermediate));
	}
}
