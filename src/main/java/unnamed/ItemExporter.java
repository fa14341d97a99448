/*
 * Adds an exported item to the group held by a document tree node; the placement arguments have no
 * effect.
 */
package unnamed;

/** Exports the items of a converted model into the groups of the project's tree. */
public class ItemExporter {

	/**
	 * Puts {@code item} into the group of the tree node {@code bounds}; the export options, the summary switch, the
	 * index and the anchor (where in the group) add nothing to a group that keeps its items in order.
	 */
	public void export(AddNotification item, DocumentNode bounds, ExportOptions options, boolean summary, int index, Object anchor) {
		// With no node, or a node that has no config, the item is placed nowhere.
		if (bounds != null && bounds.getConfig() != null) {
			bounds.getConfig().addNode(item);
		}
	}
}
