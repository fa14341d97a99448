/*
 * Each constant holds one mutable flag, and because an enum constant exists only once, that flag
 * is shared by the whole program.
 */
package settings;

/** The views' switches that the tool panels toggle: whether clashes between items are shown. */
public enum ViewToggle {
	CLASHES;

	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
