/*
 * A submenu entry with a fixed label and icon and a growing list of children. Because MenuNode is
 * itself a ScanResult, the children can be submenus in turn.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A submenu of a context menu: its label, icon and entries. */
public class MenuNode implements ScanResult {

	private final Messages label;
	private final String icon;
	private final List<ScanResult> items = new ArrayList<>();

	public MenuNode(Messages label, String icon) {
		this.label = label;
		this.icon = icon;
	}

	public Messages getLabel() {
		return label;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * The live list, so any change made through it changes the submenu.
	 */
	public List<ScanResult> getItems() {
		return items;
	}

	/**
	 * Appends after the existing entries, whereas setChildren replaces them.
	 */
	public void addItems(List<? extends ScanResult> entries) {
		items.addAll(entries);
	}

	/** Puts {@code entries} in place of the submenu's entries. */
	public void setChildren(List<? extends ScanResult> entries) {
		items.clear();
		items.addAll(entries);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
