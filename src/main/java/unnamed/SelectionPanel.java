/*
 * Builds a Swing panel with a text label above a 3D viewer and keeps the view options for it. The
 * constructor creates the viewer, registers it with the application and lays out the label north
 * and the viewer centre; setAlignment later moves the label between north and south. Most setters
 * only store a flag. setFilterMode, dispatch and updateSelection are the calls that make the
 * viewer refresh or show new content.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** A panel that shows the selected items of an account in its viewer, with a label and a hint. */
public class SelectionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Reference3D viewer;
	private final JLabel label = new JLabel();
	private final Map<FilterMode, Boolean> filterModes = new EnumMap<>(FilterMode.class);
	private boolean gridVisible;
	private boolean showAxes;
	private boolean animated;
	private boolean locked;
	private boolean active;
	private Account account;
	private Alignment alignment = Alignment.TOP;
	/**
	 * Static, so the auto-select choice is shared by every panel rather than kept per instance.
	 */
	private static boolean autoSelect;

	/** True when a picked item is selected at once, as the settings dialog sets it. */
	public static boolean isAutoSelect() {
		return autoSelect;
	}

	public static void setAutoSelect(boolean enabled) {
		autoSelect = enabled;
	}

	public SelectionPanel(Window window, Application application, LayoutMode layoutMode, boolean animated, Object options) {
		super(new BorderLayout());
		this.animated = animated;
		viewer = new Reference3D(application, "");
		application.addView(viewer);
		add(label, BorderLayout.NORTH);
		add(viewer, BorderLayout.CENTER);
	}

	public Reference3D getViewer() {
		return viewer;
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}

	/**
	 * Same effect as setGridVisible: both set the one gridVisible flag.
	 */
	public void setShowGrid(boolean showGrid) {
		setGridVisible(showGrid);
	}

	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Shows or hides the scans of {@code mode}. */
	public void setFilterMode(FilterMode mode, boolean shown, boolean refresh) {
		// The mode's state is stored even when refresh is false, so several modes can be set in a
		// row and the viewer refreshed once, on the last call.
		filterModes.put(mode, shown);
		if (refresh) {
			viewer.refresh();
		}
	}

	public void setTooltip(String text) {
		setToolTipText(text);
	}

	/** The hint under the label. */
	public void setHint(String hint) {
		label.setToolTipText(hint);
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
		remove(label);
		// Any alignment other than TOP puts the label in the south slot.
		add(label, alignment == Alignment.TOP ? BorderLayout.NORTH : BorderLayout.SOUTH);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	/** Draws the viewer again after {@code event} of a 3D view. */
	public void dispatch(ViewerEvent event) {
		viewer.refresh();
	}

	/** Shows {@code selection} of {@code account}. */
	public void updateSelection(Set<AddNotification> selection, Account account, boolean animate) {
		// Replaces the account kept by setAccount before handing the set to the viewer.
		this.account = account;
		viewer.show(selection);
	}
}
