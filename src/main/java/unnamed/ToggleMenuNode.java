/*
 * A MenuNode with a label and icon plus a checked flag, which only its setter writes here.
 */
package unnamed;

/** A submenu that can be checked (the one of the current choice). */
public class ToggleMenuNode extends MenuNode {

	private boolean checked;

	public ToggleMenuNode(Messages label, String icon) {
		super(label, icon);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
