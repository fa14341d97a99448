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

	/** Runs the command. */
	public void run() {
		if (action != null) {
			action.run();
		}
	}
}
