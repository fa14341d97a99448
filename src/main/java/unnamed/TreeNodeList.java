package unnamed;

import java.util.ArrayList;

/** The nodes that a tree table shows, in their order. */
public class TreeNodeList extends ArrayList<AddNotification> {

	private static final long serialVersionUID = 1L;
}
