/*
 * Shows an array of item groups in a JList whose cells ItemCellRenderer draws, with a frame when
 * bordered is true.
 */
package unnamed;

import javax.swing.JList;

/** A list of item groups, each drawn as its name in its colour's frame. */
public class ItemList extends JList<BaseConfig> {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public ItemList(BaseConfig[] groups, boolean bordered) {
		super(groups);
		setCellRenderer(new ItemCellRenderer(this, bordered));
	}
}
