/*
 * A BookRecord shows as its path text; any other item, such as typed text, passes to the base
 * editor unchanged.
 */
package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** The editor of a combo box of recent projects: a record shows as its path, and a path can be typed. */
public class PathComboEditor extends BasicComboBoxEditor {

	@Override
	public void setItem(Object item) {
		super.setItem(item instanceof BookRecord record ? record.getPath().toString() : item);
	}
}
