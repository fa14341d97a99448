/*
 * A context-menu entry that holds a label, a checked state, an icon name and the action to run.
 * createMenuItem turns it into a Swing item that calls run when chosen.
 */
package unnamed;

/** A context-menu entry that runs a command. */
public class CommandItem implements ScanResult {

	private final Messages label;
	private final boolean selected;
	private final String icon;
	private final Runnable action;

	public CommandItem(Messages label, boolean selected, String icon, Runnable action) {
		this.label = label;
		this.selected = selected;
		this.icon = icon;
		this.action = action;
	}

	public Messages getLabel() {
		return label;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Starts true; each menu item copies the value when it is created, so a later change affects
	 * only items created afterwards.
	 */
	private boolean enabled = true;

	public CommandItem(Messages label, String icon, Runnable action) {
		this(label, false, icon, action);
	}

	public CommandItem(String label, String icon, Runnable action) {
		this(new Messages(label), false, icon, action);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The menu entry of this command: a check box entry when it is selected. */
	public javax.swing.JMenuItem createMenuItem() {
		// Only a selected command gets a check box item, and that box starts ticked.
		final javax.swing.JMenuItem item = selected ? new javax.swing.JCheckBoxMenuItem(label.getText(), true)
				: new javax.swing.JMenuItem(label.getText());
		item.setIcon(IconLoader.load("", icon, 16));
		item.setEnabled(enabled);
		item.addActionListener(_ -> run());
		return item;
	}

	@Override
	public String toString() {
		return label.getText();
	}

	/** Runs the command. */
	public void run() {
		// With a null action, choosing the entry does nothing instead of failing.
		if (action != null) {
			action.run();
		}
	}
}
