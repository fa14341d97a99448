/*
 * Builds the group tree for a model's node tree with ExportJob.buildOutline. It then attaches the
 * root's group under the config of an existing bounds node, when both exist.
 */
package unnamed;

import java.awt.Color;

/** Builds the page tree of a converted model: a group for each node of its tree. */
public final class SceneLoader {

	private SceneLoader() {
	}

	/**
	 * The groups of {@code root}'s tree (ExportJob's outline: each node's group and tree node kept in {@code nodes}),
	 * in {@code color}, below the group of {@code bounds} when it has one; the group of the root. The owner,
	 * application, item and summary switches and the messages add nothing to the groups.
	 */
	public static BaseConfig buildPageTree(Object owner, Node2 root, Application application, DocumentNode bounds, Color color,
			boolean useItems, boolean summary, TaskStatus messages, NodeMap nodes) {
		ExportJob.buildOutline(root, color, null, nodes, new int[1], 1);
		// The outline is written into nodes rather than returned, so the root's group is looked up
		// from the map afterwards.
		final BaseConfig top = (BaseConfig) nodes.get(root);
		// If bounds is missing, bounds has no config, or the root got no group, nothing is
		// attached and top, possibly null, is returned as is.
		if (bounds != null && bounds.getConfig() != null && top != null) {
			bounds.getConfig().addChild(top);
		}
		return top;
	}
}
