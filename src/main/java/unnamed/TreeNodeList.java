package unnamed;

import java.util.ArrayList;

/** The nodes that a tree table shows, in their order. */
public class TreeNodeList extends ArrayList<AddNotification> {

	private static final long serialVersionUID = 1L;

	/** Holds {@code nodes} in their place. */
	public void setNodes(java.util.List<? extends AddNotification> nodes) {
		clear();
		addAll(nodes);
	}
}
